/*
 * Offers three blending modes and routes the user from picking a photo to the matching blending
 * screen. Single and background blending open an image chooser. The picked URI goes to
 * CropActivity, and a successful crop may show an interstitial ad before SinglePhotoBlending or
 * BackgroundPhotoBlending opens. Multiple blending opens GalleryActivity directly. The ad logic
 * reads and writes static state in SplashScreenActivity (interstitial, adCount, timeCompleted,
 * mCountDownTimer, adRequest) and the Openads.isShowingAd flag, so these values carry over between
 * screens.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.BackgroundPhotoBlending;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.SinglePhotoBlending;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.MyApplication;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.multiplegallerypicker.GalleryActivity;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.openads.Openads;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class BlendingButtons extends AppCompatActivity {
    LinearLayout singleBlendingLayout, multipleBlendingLayout, backgroundBlendingLayout;
    ImageButton backButton;
    /**
     * Taken once when the activity is created; onActivityResult checks it for null, and its
     * consent status decides whether any ad is considered.
     */
    MyApplication myApplication = MyApplication.getInstance();
    /**
     * Builds an ACTION_PICK intent for any image type and wraps it in a chooser; the requestCode
     * passed here comes back in onActivityResult and picks the crop route (300 for single, 200 for
     * background).
     */
    private void OpenGallery(int requestCode) {
        Intent in = new Intent();
        in.setType("image/*");
        in.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(in, "Select Picture"), requestCode);
    }

    private void loadInterstitial() {
        // The request is kept in a static field of SplashScreenActivity rather than locally, so
        // other code can read the last request built.
        SplashScreenActivity.adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getApplicationContext(), getString(R.string.intertitial_id), SplashScreenActivity.adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // A loaded ad replaces the shared static one, so the next successful crop can show
                // it.
                SplashScreenActivity.interstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the shared ad on failure makes the later null checks skip showing and
                // go straight to the blending screen.
                SplashScreenActivity.interstitial = null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set on every returned result before any branch runs, including cancelled ones.
        Openads.isShowingAd = true;
        // Only data is checked, not resultCode. Codes 100 and 300 both forward the picked URI to
        // CropActivity under code 2, which later leads to SinglePhotoBlending.
        if (requestCode == 100 && data != null) {
            Intent intent=new Intent(BlendingButtons.this,CropActivity.class);
            intent.putExtra("uri",data.getData());
            startActivityForResult(intent, 2);
        }
        // Background pick: the crop is started under code 3 so its result leads to
        // BackgroundPhotoBlending instead.
        if (requestCode == 200 && data != null) {

            Intent intent=new Intent(BlendingButtons.this,CropActivity.class);
            intent.putExtra("uri",data.getData());
            startActivityForResult(intent, 3);
        }
        if (requestCode == 300 && data != null) {

            Intent intent=new Intent(BlendingButtons.this,CropActivity.class);
            intent.putExtra("uri",data.getData());
            startActivityForResult(intent, 2);
        }
        // Requires RESULT_OK from CropActivity; a cancelled crop leaves the user on this screen.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (myApplication != null && myApplication.getConsentStatus()) {
                if (SplashScreenActivity.interstitial != null) {
                    // The callback is attached before show() so the blending screen opens only
                    // after the ad closes or fails to show, never while it is on screen.
                    SplashScreenActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Openads.isShowingAd = false;
                            // Dismissal and failure to show both count as an ad shown, restart the
                            // shared timer and preload the next ad.
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            loadInterstitial();
                            Intent intent = new Intent(BlendingButtons.this, SinglePhotoBlending.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            loadInterstitial();
                            Intent intent = new Intent(BlendingButtons.this, SinglePhotoBlending.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing the shared reference once the ad is visible stops the same
                            // ad object from being shown twice.
                            SplashScreenActivity.interstitial = null;
                        }
                    });
                }

                // An ad is eligible either before the timer has completed when no ad has been
                // counted yet, or after it has completed once at least one has. For example, the
                // first crop with timeCompleted false and adCount 0 shows an ad. After dismissal
                // adCount is 1, so while timeCompleted stays false neither clause holds and the
                // screen opens directly. Once timeCompleted is true with adCount 1, ads are
                // eligible again.
                if ((!SplashScreenActivity.timeCompleted&&SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial != null) {
                        // Navigation is left to the callback above; this branch does not start the
                        // activity itself.
                        SplashScreenActivity.interstitial.show(this);
                        Openads.isShowingAd = true;
                    } else {
                        // No ad is ready, so a load is started for next time and the user is not
                        // kept waiting for it.
                        loadInterstitial();
                        Intent intent = new Intent(this, SinglePhotoBlending.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, SinglePhotoBlending.class);
                    startActivity(intent);
                }
            } else {
                // Without consent, or without the application instance, the screen opens with no
                // ad handling at all.
                Intent intent = new Intent(this, SinglePhotoBlending.class);
                startActivity(intent);
            }
        }
        // Mirrors the code 2 branch step for step, but every path ends in BackgroundPhotoBlending.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            if (myApplication != null && myApplication.getConsentStatus()) {
                if (SplashScreenActivity.interstitial != null) {
                    SplashScreenActivity.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            loadInterstitial();
                            Intent intent = new Intent(BlendingButtons.this, BackgroundPhotoBlending.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            Openads.isShowingAd = false;
                            SplashScreenActivity.adCount++;
                            SplashScreenActivity.mCountDownTimer.start();
                            loadInterstitial();
                            Intent intent = new Intent(BlendingButtons.this, BackgroundPhotoBlending.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            SplashScreenActivity.interstitial = null;
                        }
                    });
                }

                if ((!SplashScreenActivity.timeCompleted&&SplashScreenActivity.adCount == 0) || (SplashScreenActivity.timeCompleted && SplashScreenActivity.adCount > 0)) {
                    if (SplashScreenActivity.interstitial != null) {
                        SplashScreenActivity.interstitial.show(this);
                        Openads.isShowingAd = true;
                    } else {
                        loadInterstitial();
                        Intent intent = new Intent(this, BackgroundPhotoBlending.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(this, BackgroundPhotoBlending.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, BackgroundPhotoBlending.class);
                startActivity(intent);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blending_buttons);

        singleBlendingLayout= findViewById(R.id.single_blending);
        multipleBlendingLayout= findViewById(R.id.multiple_blending);
        backgroundBlendingLayout= findViewById(R.id.background_blending);

        singleBlendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button sets the shared flag before leaving this screen for the chooser or
                // gallery.
                Openads.isShowingAd = true;
                OpenGallery(300);
            }
        });

        multipleBlendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Openads.isShowingAd = true;
                // Multiple blending skips the chooser, the crop and the interstitial flow in this
                // class and hands off to GalleryActivity.
                Intent gintent = new Intent(BlendingButtons.this, GalleryActivity.class);
                startActivity(gintent);
            }
        });
        backgroundBlendingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Openads.isShowingAd = true;
                OpenGallery(200);
            }
        });

        backButton=findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the system back handling, which by default finishes this activity.
                onBackPressed();
            }
        });
    }
}
