/*
 * Asks the user to confirm leaving the app. Yes plays a bounce on its button and, when that ends,
 * closes the task and ends the process. No plays the same bounce and then closes only this screen,
 * and back closes it at once.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.exit_adds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;

public class Exit_activity extends Activity {
    /**
     * Kept in fields so each click listener can animate its own button.
     */
    TextView yesButton, noButton;

    @Override
    public void onBackPressed() {
        // Back reports OK to the caller, unlike the no button.
        setResult(RESULT_OK);
        finish();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_exit_activity);

        // Same orientation rule as the promotions exit screen: system-chosen from O on, portrait
        // before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Exit_activity.this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            Exit_activity.this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        TextView expText = findViewById(R.id.aresure);


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new animation is loaded on each tap. Its listener is attached right after
                // startAnimation, which is still in time because the animation first runs on a
                // later frame, so onAnimationEnd fires.
                Animation shake = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.bounce);

                yesButton.startAnimation( shake  );
                shake.setAnimationListener( new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // finishAffinity closes this activity and those below it in the task
                        // before System.exit ends the process.
                        Exit_activity.this.finishAffinity();
                        System.exit(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation shake = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.bounce);
                noButton.startAnimation(shake);
                shake.setAnimationListener( new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Finishes without setResult, so a caller waiting for a result gets
                        // RESULT_CANCELED here, and RESULT_OK only from back.
                        Exit_activity.this.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
             }

        });
    }
}
