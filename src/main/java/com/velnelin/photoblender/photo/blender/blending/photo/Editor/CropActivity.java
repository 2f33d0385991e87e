/*
 * Shows a picked image in a crop view with ratio and rotate buttons, and hands the cropped bitmap
 * back to the caller. onCreate wires every button to onClick and shows a banner ad only when
 * online and consent is given. It then reads the image URI from the "uri" extra and decodes it
 * through getBitmap, which caps it at about 1.2 megapixels. The ratio buttons switch the crop mode
 * and keep one button marked selected. Done stores the crop in the shared Constants.fimage before
 * finishing, and onClick relies on the views assigned in onCreate.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.MyApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Ratio buttons whose selected state onClick keeps exclusive; free starts selected in onCreate
     * to match the FREE mode set last there.
     */
    Button freeButton, squareButton, ratio3x4Button, fitImageButton,
            ratio4x3Button, ratio9x16Button, ratio16x9Button, customButton;
    ImageButton rotateLeftButton, rotateRightButton, doneButton;
    private DisplayMetrics displayMetrics;
    private CropImageView mCropView;
    private NetworkInfo netInfo;
    private Bitmap bitmap;
    /**
     * Fetched when the activity object is built, before onCreate; onCreate treats null the same as
     * no consent and hides the ad area.
     */
    MyApplication application = MyApplication.getInstance();

    /**
     * Decodes the URI in two passes: a bounds-only pass that reads the size, then a real decode
     * that is downsampled and rescaled when the image exceeds about 1.2 megapixels. Returns null
     * if a stream cannot be opened or closed.
     */
    private Bitmap getBitmap(Uri selectedImage) {
        Bitmap bitmap;
        int sampleSize = 1;
        try {
            InputStream in = getContentResolver().openInputStream(selectedImage);

            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, boundsOptions);
            // The bounds pass consumes the stream, so it is closed here and the image is reopened
            // for the real decode.
            if (in != null) in.close();

            // Find the smallest sample size that keeps the image at or below about 1.2 megapixels
            while ((boundsOptions.outWidth * boundsOptions.outHeight) * (1 / Math.pow(sampleSize, 2)) > 1200 * 1000) {
                sampleSize++;
            }

            in = getContentResolver().openInputStream(selectedImage);
            if (sampleSize > 1) {
                // Steps back one sample level so the decode stays above the target and the scale
                // step below shrinks it exactly. Example: 4000x3000 is 12 MP; sample 3 still gives
                // about 1.33 MP and sample 4 gives 0.75 MP, so the loop stops at 4 and the decode
                // uses 3.
                sampleSize--;

                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = sampleSize;
                Bitmap sampled = BitmapFactory.decodeStream(in, null, decodeOptions);
                int the_height = sampled.getHeight();
                int the_width = sampled.getWidth();

                // Scale down to about 1.2 megapixels, keeping the aspect ratio
                double new_ratio = 1200 * 1000;
                // Solves w*h = 1,200,000 with w/h fixed: h = sqrt(1,200,000 / aspect). For a 4:3
                // image, 1,200,000 / 1.333 = 900,000, so h is about 948.7 and w about 1264.9.
                double h = Math.sqrt(new_ratio / ((double) the_width / the_height));
                // The variable is reused here as the scale factor from the decoded height to the
                // target height, then applied to the width.
                new_ratio = h / the_height;
                double w = new_ratio * the_width;

                bitmap = Bitmap.createScaledBitmap(sampled, (int) w, (int) h, true);
                // Only the scaled copy is kept, so the larger intermediate bitmap is released
                // right away.
                sampled.recycle();
                System.gc();
            } else {
                // Images at or below the limit keep sample size 1 and are decoded at full size
                // with no scaling.
                bitmap = BitmapFactory.decodeStream(in);
            }

            if (in != null) in.close();
        } catch (IOException e) {
            // Any failure to open or close a stream yields null, which later reaches the crop view
            // as an empty image.
            return null;
        }
        return bitmap;
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Builds the banner in code rather than in the layout, so the adaptive size can be computed
     * from the screen width before loading.
     */
    public void loadbanner() {
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        // Create an AdView and set the ad unit ID on it.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive size takes a width in dp, so pixels are divided by density; for example,
        // 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        // The size and unit ID are both set before loadAd is called.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller receives the default canceled result.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDone:
                // The crop goes back through Constants.fimage; the result intent carries no data.
                // No crop (the image could not be read) cancels.
                Constants.fimage = mCropView.getCroppedBitmap();
                setResult(Constants.fimage != null ? RESULT_OK : RESULT_CANCELED);
                finish();
                break;
            case R.id.buttonFitImage:
                mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                fitImageButton.setSelected(true);
                squareButton.setSelected(false);
                ratio3x4Button.setSelected(false);
                ratio4x3Button.setSelected(false);
                ratio9x16Button.setSelected(false);
                ratio16x9Button.setSelected(false);
                customButton.setSelected(false);
                freeButton.setSelected(false);
                break;
            case R.id.button1_1:
                fitImageButton.setSelected(false);
                squareButton.setSelected(true);
                ratio3x4Button.setSelected(false);
                ratio4x3Button.setSelected(false);
                ratio9x16Button.setSelected(false);
                ratio16x9Button.setSelected(false);
                customButton.setSelected(false);
                freeButton.setSelected(false);
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                fitImageButton.setSelected(false);
                squareButton.setSelected(false);
                ratio3x4Button.setSelected(true);
                ratio4x3Button.setSelected(false);
                ratio9x16Button.setSelected(false);
                ratio16x9Button.setSelected(false);
                customButton.setSelected(false);
                freeButton.setSelected(false);
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;

            case R.id.button4_3:
                fitImageButton.setSelected(false);
                squareButton.setSelected(false);
                ratio3x4Button.setSelected(false);
                ratio4x3Button.setSelected(true);
                ratio9x16Button.setSelected(false);
                ratio16x9Button.setSelected(false);
                customButton.setSelected(false);
                freeButton.setSelected(false);
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                fitImageButton.setSelected(false);
                squareButton.setSelected(false);
                ratio3x4Button.setSelected(false);
                ratio4x3Button.setSelected(false);
                ratio9x16Button.setSelected(true);
                ratio16x9Button.setSelected(false);
                customButton.setSelected(false);
                freeButton.setSelected(false);
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                fitImageButton.setSelected(false);
                squareButton.setSelected(false);
                ratio3x4Button.setSelected(false);
                ratio4x3Button.setSelected(false);
                ratio9x16Button.setSelected(false);
                ratio16x9Button.setSelected(true);
                customButton.setSelected(false);
                freeButton.setSelected(false);
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonCustom:
                fitImageButton.setSelected(false);
                squareButton.setSelected(false);
                ratio3x4Button.setSelected(false);
                ratio4x3Button.setSelected(false);
                ratio9x16Button.setSelected(false);
                ratio16x9Button.setSelected(false);
                customButton.setSelected(true);
                freeButton.setSelected(false);
                // Uses a fixed 7:5 width-to-height ratio rather than a user-chosen one.
                mCropView.setCustomRatio(7, 5);
                break;
            case R.id.buttonFree:
                fitImageButton.setSelected(false);
                squareButton.setSelected(false);
                ratio3x4Button.setSelected(false);
                ratio4x3Button.setSelected(false);
                ratio9x16Button.setSelected(false);
                ratio16x9Button.setSelected(false);
                customButton.setSelected(false);
                freeButton.setSelected(true);
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.buttonRotateLeft:
                // Rotation does not change which ratio button is selected.
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_activity);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;


        RelativeLayout ad_lay = findViewById(R.id.ad_lay);
        // The banner is loaded and shown only when the device is online and consent is recorded;
        // every other case hides the ad area.
        if (isOnline()) {
            if (application != null && application.getConsentStatus()) {
                loadbanner();
                ad_lay.setVisibility(View.VISIBLE);
            } else {
                ad_lay.setVisibility(View.GONE);
            }
        } else {
            ad_lay.setVisibility(View.GONE);
        }

        squareButton = findViewById(R.id.button1_1);
        squareButton.setOnClickListener(this);

        ratio3x4Button = findViewById(R.id.button3_4);
        ratio3x4Button.setOnClickListener(this);

        fitImageButton = findViewById(R.id.buttonFitImage);
        fitImageButton.setOnClickListener(this);

        ratio4x3Button = findViewById(R.id.button4_3);
        ratio4x3Button.setOnClickListener(this);

        ratio9x16Button = findViewById(R.id.button9_16);
        ratio9x16Button.setOnClickListener(this);

        ratio16x9Button = findViewById(R.id.button16_9);
        ratio16x9Button.setOnClickListener(this);

        customButton = findViewById(R.id.buttonCustom);
        customButton.setOnClickListener(this);

        freeButton = findViewById(R.id.buttonFree);
        freeButton.setOnClickListener(this);
        freeButton.setSelected(true);

        rotateLeftButton = findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);

        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);

        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);

        mCropView = findViewById(R.id.cropImageView);
        // The image is not set yet, and the mode is switched to FREE once it is, so the crop view
        // starts in free mode.
        mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);

        // The caller must pass the image URI under the "uri" extra.
        Uri selectedImage = getIntent().getParcelableExtra("uri");
        // May be null when the image cannot be read; a null image leads Done to report a canceled
        // result.
        bitmap = getBitmap(selectedImage);


        mCropView.setImageBitmap(bitmap);
        mCropView.setCropMode(CropImageView.CropMode.FREE);
    }
}
