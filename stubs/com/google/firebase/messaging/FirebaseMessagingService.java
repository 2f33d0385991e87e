// Stand-in for Firebase Messaging's FirebaseMessagingService: a plain Service with no push connection;
// subclasses override onMessageReceived, which is called for each message handed to them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
