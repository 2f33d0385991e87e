package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the JPEG an editor just saved (its absolute path comes in the "gtgt" extra) and shares it
 * through the system share sheet. The editors return the path even when the write failed, so a
 * file that cannot be read is said on screen instead.
 */
public class PhotoShare extends AppCompatActivity {

    private String path;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_share);
        path = getIntent().getStringExtra("gtgt");
        ImageView imageView = findViewById(R.id.share_image);
        messageText = findViewById(R.id.share_message);
        Button shareButton = findViewById(R.id.share_button);

        // decodeFile gives null for a missing path, a missing file and a file that is no image.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            messageText.setText(getString(R.string.photo_share_missing, path));
            messageText.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            return;
        }
        imageView.setImageBitmap(bitmap);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * The file lies in the public Pictures folder, and a file:// Uri may not leave the app
     * (targetSdk 24+), so the media scanner is asked for the file's content:// Uri in the media
     * store; scanning a file already scanned gives its existing Uri. The answer comes on another
     * thread.
     */
    private void share() {
        MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"image/jpeg"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, final Uri uri) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (uri == null) {
                                    messageText.setText(R.string.photo_share_failed);
                                    messageText.setVisibility(View.VISIBLE);
                                    return;
                                }
                                Intent send = new Intent(Intent.ACTION_SEND);
                                send.setType("image/jpeg");
                                send.putExtra(Intent.EXTRA_STREAM, uri);
                                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(send, getString(R.string.photo_share_title)));
                            }
                        });
                    }
                });
    }
}
