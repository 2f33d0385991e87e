package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.assertColour;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.children;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.colourOf;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.idle;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.PhotoShare;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.SplashScreenActivity;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.consentdialog.ConsentPreference;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.openads.Openads;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickers_activity.Sticker_Selection;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.AutofitTextRel;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.ResizableStickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** SinglePhotoBlending: the crop over a background, its panels, text, stickers and the save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorsSingleTest {

    @After
    public void tearDown() {
        EditorsTestSupport.reset();
    }

    private static SinglePhotoBlending start() {
        Constants.fimage = EditorsTestSupport.crop();
        SinglePhotoBlending a = Robolectric.buildActivity(SinglePhotoBlending.class).setup().get();
        idle();
        return a;
    }

    @Test
    public void doneSavesTheFeatheredCropOverTheBackgroundAndOpensPhotoShare() throws Exception {
        SinglePhotoBlending a = start();

        a.findViewById(R.id.btn_done).performClick();

        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        File jpeg = new File(share.getStringExtra("gtgt"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Multiple-Single Photo Blending"), jpeg.getParentFile());
        BufferedImage saved = ImageIO.read(jpeg);
        View canvas = a.findViewById(R.id.main_rel);
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        int middleY = saved.getHeight() / 2;
        assertColour(Color.BLUE, saved.getRGB(saved.getWidth() / 2, middleY));
        // the crop fills the width; its white edge is feathered away, so the background shows there
        assertColour(colourOf(Constants.nature[0]), saved.getRGB(2, middleY));
    }

    @Test
    public void backgroundTabsShowThumbnailsAndATappedOneBecomesTheBackground() throws Exception {
        SinglePhotoBlending a = start();
        a.findViewById(R.id.select_backgnd).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_background).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.footer).getVisibility());

        a.findViewById(R.id.sky_btn).performClick();
        assertTrue(a.findViewById(R.id.sky_btn).isSelected());
        assertFalse(a.findViewById(R.id.nature_btn).isSelected());
        RecyclerView thumbnails = a.findViewById(R.id.bgds_recyclerview);
        idleUntil(() -> thumbnails.getChildCount() == Constants.sky.length
                && ((ImageView) thumbnails.getChildAt(1).findViewById(R.id.ivSmallThemeImage2)).getDrawable() != null);
        assertEquals(Constants.sky.length, thumbnails.getChildCount());

        thumbnails.getChildAt(1).findViewById(R.id.ivSmallThemeImage2).performClick();
        idle();

        Bitmap background = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.background_img)).getDrawable()).getBitmap();
        assertEquals(colourOf(Constants.sky[1]), background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        assertEquals(View.VISIBLE, thumbnails.getChildAt(1).findViewById(R.id.selection).getVisibility());
        assertEquals(View.INVISIBLE, thumbnails.getChildAt(0).findViewById(R.id.selection).getVisibility());
        a.findViewById(R.id.hide_lay_background).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.lay_background).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void adjustBarsFeatherAndFadeThePhoto() {
        SinglePhotoBlending a = start();
        a.findViewById(R.id.adjust).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_adjust).getVisibility());
        ImageView photo = a.findViewById(R.id.foreground_img);
        SeekBar feather = a.findViewById(R.id.offset);

        feather.setProgress(30);
        Bitmap feathered = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertTrue(Color.alpha(feathered.getPixel(2, 100)) < 40);
        assertEquals(Color.BLUE, feathered.getPixel(150, 100));
        feather.setProgress(0);
        assertSame(Constants.fimage, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        ((SeekBar) a.findViewById(R.id.opacity)).setProgress(90);
        assertEquals(90, photo.getImageAlpha());
    }

    @Test
    public void textComesFromTheDialogAndStickersFromThePicker() {
        SinglePhotoBlending a = start();
        a.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText("Hello\nthere");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();

        assertEquals("Hello there", children(a, AutofitTextRel.class).get(0).getTextInfo().getTEXT());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_TextMain).getVisibility());
        a.findViewById(R.id.add_text).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText("   ");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        assertEquals("Please enter text here.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, children(a, AutofitTextRel.class).size());

        a.findViewById(R.id.add_sticker).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Sticker_Selection.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("tab", 2).putExtra("pos", 1));
        idle();
        ResizableStickerView sticker = children(a, ResizableStickerView.class).get(0);
        assertTrue(sticker.getBorderVisbilty());
        Bitmap shown = ((BitmapDrawable) ((ImageView) sticker.getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(a.getResources(), Constants.love[1])));
    }

    /** With consent, an interstitial that is ready is shown first; the save follows its closing. */
    @Test
    public void withConsentDoneWaitsForTheInterstitialToClose() {
        ConsentPreference.getInstance(RuntimeEnvironment.getApplication()).setConsentGiven(true);
        SplashScreenActivity.mCountDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }
        };
        InterstitialAd.load(RuntimeEnvironment.getApplication(), "unit", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        SplashScreenActivity.interstitial = ad;
                    }
                });
        idle();
        SinglePhotoBlending a = start();

        a.findViewById(R.id.btn_done).performClick();
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertTrue(Openads.isShowingAd);

        idle();
        assertEquals(PhotoShare.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SplashScreenActivity.adCount);
        assertFalse(Openads.isShowingAd);
        SplashScreenActivity.mCountDownTimer.cancel();
    }
}
