package com.velnelin.photoblender.photo.blender.blending.photo.Editor.multiplegallerypicker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;

import it.sephiroth.android.library.widget.HListView;

/**
 * Multi-photo picker screen. It hosts GalleryView, which lists the albums, the chosen album's
 * photos and the strip of selected photos; up to 5 photos go on to MultiplePhotoBlending.
 */
public class GalleryActivity extends AppCompatActivity {

    private static final int REQUEST_READ_STORAGE = 1;

    public static int count;

    private TextView mCounterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        mCounterView = findViewById(R.id.textview_photo_counter);

        // GalleryView reads the MediaStore as soon as it is built, so the permission comes first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    private void openGallery() {
        new GalleryView(this, (LinearLayout) findViewById(R.id.gallery_lay),
                (HListView) findViewById(R.id.hListView1),
                (RelativeLayout) findViewById(R.id.gallery_top_bar), 5);
    }

    /**
     * Called by GalleryView after each add or remove with the number of selected photos.
     */
    public void onPhotoSelection(int selectedCount) {
        mCounterView.setText(String.valueOf(selectedCount));
    }
}
