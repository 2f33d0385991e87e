/*
 * Robolectric tests of PhotoShare, started the way the tests model the editors: with a saved
 * file's path under the extra "gtgt". The Scanner shadow replaces MediaScannerConnection.scanFile
 * for the whole class. It records the scanned path and answers at once with whatever Uri a test
 * put in its static field, so each test sets that field before clicking share. The first test
 * writes a real JPEG and checks the shown picture and the chooser wrapping an ACTION_SEND with the
 * scanned Uri. The second covers a missing file and a scan that answers null.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * PhotoShare as the editors start it after a save. The media scanner is the device's: here it
 * answers with the Uri a test gives it (null: the scan failed).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoShareTest.Scanner.class)
public class PhotoShareTest {

    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Uri handed to the completion callback; null models a failed scan. Being static it
         * outlives a test, which is why each test assigns it before it matters.
         */
        static Uri answer;
        /**
         * First path of the last scanFile call, read back by the test to prove the saved file was
         * the one scanned.
         */
        static String scanned;

        /**
         * Only paths[0] is used, and the callback runs synchronously on the caller's thread, so
         * the share result is visible right after performClick without idling a looper.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            scanned = paths[0];
            callback.onScanCompleted(paths[0], answer);
        }
    }

    /**
     * Runs PhotoShare through setup (create, start, resume, visible) with the path under the extra
     * key "gtgt".
     */
    private static PhotoShare open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShare.class).putExtra("gtgt", path);
        return Robolectric.buildActivity(PhotoShare.class, intent).setup().get();
    }

    /**
     * Writes a black 120x80 JPEG named image1.jpg in the cache directory. A second call rewrites
     * the same file and returns the same absolute path.
     */
    private static String jpeg() throws Exception {
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image1.jpg");
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return jpeg.getAbsolutePath();
    }

    @Test
    public void showsTheSavedPictureAndSharesItsMediaStoreUri() throws Exception {
        // Preset the MediaStore Uri the shadow scanner will answer with.
        Scanner.answer = Uri.parse("content://media/external/images/media/7");
        PhotoShare a = open(jpeg());
        // A width of 120 shows the image view holds a bitmap decoded at the file's full width.
        assertEquals(120, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.share_image)).getDrawable())
                .getBitmap().getWidth());
        // With the file present, the message view stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.share_message).getVisibility());

        a.findViewById(R.id.share_button).performClick();

        // Comparing with a fresh jpeg() call works because it always yields the same path.
        assertEquals(jpeg(), Scanner.scanned);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Scanner.answer, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Masking isolates the read-grant bit, so other flags on the send intent don't affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void aMissingPictureOrAFailedScanIsSaidOnScreen() throws Exception {
        // Path in the files directory that is never created.
        String missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg").getAbsolutePath();
        PhotoShare a = open(missing);
        TextView message = a.findViewById(R.id.share_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("The saved picture was not found: " + missing, message.getText().toString());
        // Besides the message, a missing file hides the share button entirely.
        assertEquals(View.GONE, a.findViewById(R.id.share_button).getVisibility());

        // Null makes the shadow report the scan as failed.
        Scanner.answer = null;
        a = open(jpeg());
        a.findViewById(R.id.share_button).performClick();
        // A failed scan starts no chooser; only the message changes.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("The picture could not be shared.", ((TextView) a.findViewById(R.id.share_message)).getText().toString());
    }
}
