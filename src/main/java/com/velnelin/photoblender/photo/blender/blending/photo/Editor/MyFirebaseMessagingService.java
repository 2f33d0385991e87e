/*
 * Turns each incoming push message into a single notification that opens the splash screen when
 * tapped. onMessageReceived sets channelName first, then calls generateNormalNotification, which
 * needs that name for both the builder and the channel. The notification manager is fetched once
 * and kept in a field. Every notification uses the same ID, so a newer message replaces the
 * previous notification.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private Uri alarmSound;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    String channelName;
    /**
     * Used both as the notification ID and as the PendingIntent request code, so the same
     * notification and tap intent are reused each time.
     */
    int notificationId = 1;

    /**
     * Creates the channel on Android O and later, then builds a notification with the app icon as
     * its large icon and as its big picture, the default notification sound, and a tap action. Any
     * exception is printed and the notification is dropped.
     */
    private void generateNormalNotification(Context context, String message) {
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationBuilder = new NotificationCompat.Builder(context, channelName);

            NotificationCompat.Style bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon));
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(channelName);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);
                // Channels are needed from Android O onward; the channel takes its ID, name and
                // description all from channelName.
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon));

            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.mipmap.app_icon);
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.app_icon);
            }
            notificationBuilder.setContentTitle(getString(R.string.app_name)).setStyle(bigPictureStyle).setContentText(message).setAutoCancel(true);
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);

            Intent intent = new Intent(this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A service has no activity task of its own, so NEW_TASK is needed to start the
            // activity from here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = null;
            // FLAG_IMMUTABLE exists only from Android M, so older versions use FLAG_UPDATE_CURRENT
            // alone.
            if (sdkVersion >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            notificationBuilder.setContentIntent(pendingIntent);
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The notification text is the data payload map's string form, for example "{key=value}",
        // not a single field.
        String msg = remoteMessage.getData().toString();
        // Must be set before generateNormalNotification, which reads it for the channel ID and the
        // builder.
        channelName = getResources().getString(R.string.app_name);
        generateNormalNotification(this, msg);
    }
}
