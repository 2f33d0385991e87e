package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.exit_adds.ExitAddsActivity;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.exit_adds.Exit_activity;

import java.io.File;

/**
 * Home screen after the splash. Start opens BlendingButtons; back asks before leaving, through the
 * promoted-apps exit screen when the promo file is there, else the plain confirmation.
 */
public class LaunchPage extends AppCompatActivity {

    /**
     * The "more apps" store link that ExitAddsActivity opens.
     */
    public static String app_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_page);
        app_number = getString(R.string.more_apps_link);

        findViewById(R.id.launch_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaunchPage.this, BlendingButtons.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The same file that ExitAddsActivity reads its promoted apps from.
        String promoFile = getFilesDir().getPath() + File.separator + ".VelneLin" + File.separator + "pramotionaladds.txt";
        if (new File(promoFile).exists()) {
            startActivity(new Intent(LaunchPage.this, ExitAddsActivity.class));
        } else {
            startActivity(new Intent(LaunchPage.this, Exit_activity.class));
        }
    }
}
