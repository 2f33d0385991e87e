package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.assertColour;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.colourOf;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.PhotoShare;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** BackgroundPhotoBlending: the crop's near-white backdrop knocked out over a background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorsBackgroundTest {

    @After
    public void tearDown() {
        EditorsTestSupport.reset();
    }

    /** Starts the editor on the crop and waits for the effect task and its HUD. */
    static BackgroundPhotoBlending start(Bitmap crop) throws InterruptedException {
        Constants.fimage = crop;
        BackgroundPhotoBlending a = Robolectric.buildActivity(BackgroundPhotoBlending.class).setup().get();
        Dialog hud = ShadowDialog.getLatestDialog();
        idleUntil(() -> !hud.isShowing());
        return a;
    }

    private static Bitmap shownCrop(BackgroundPhotoBlending a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.foreground_img)).getDrawable()).getBitmap();
    }

    @Test
    public void theWhiteAroundTheCropGivesWayToTheBackgroundInTheSavedPicture() throws Exception {
        Constants.fimage = EditorsTestSupport.crop();
        BackgroundPhotoBlending a = Robolectric.buildActivity(BackgroundPhotoBlending.class).setup().get();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertEquals("Creating Effect...", EditorsTestSupport.texts(hud.getWindow().getDecorView()));
        idleUntil(() -> !hud.isShowing());
        assertFalse(hud.isShowing());

        a.findViewById(R.id.btn_done).performClick();

        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        BufferedImage saved = ImageIO.read(new File(share.getStringExtra("gtgt")));
        assertEquals(a.findViewById(R.id.main_rel).getWidth(), saved.getWidth());
        assertColour(Color.BLUE, saved.getRGB(saved.getWidth() / 2, saved.getHeight() / 2));
        assertColour(colourOf(Constants.nature[0]), saved.getRGB(3, 3));
    }

    /** The effect is remade from the crop's own pixels each time the offset bar is let go. */
    @Test
    public void theOffsetBarSetsHowNearToWhiteAColourMustBeToGo() throws Exception {
        Bitmap crop = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        crop.eraseColor(0xFFC8C8C8);
        crop.setPixel(90, 10, Color.WHITE);
        BackgroundPhotoBlending a = start(crop);
        assertEquals(0xFFC8C8C8, shownCrop(a).getPixel(10, 10));
        assertEquals(0, Color.alpha(shownCrop(a).getPixel(90, 10)));

        release(a, 80);
        assertEquals(0, Color.alpha(shownCrop(a).getPixel(10, 10)));
        release(a, 10);
        assertEquals(0xFFC8C8C8, shownCrop(a).getPixel(10, 10));
        assertEquals(0, Color.alpha(shownCrop(a).getPixel(90, 10)));
    }

    private static void release(BackgroundPhotoBlending a, int progress) throws InterruptedException {
        SeekBar offset = a.findViewById(R.id.offset);
        offset.setProgress(progress);
        shadowOf(offset).getOnSeekBarChangeListener().onStopTrackingTouch(offset);
        Dialog hud = ShadowDialog.getLatestDialog();
        idleUntil(() -> !hud.isShowing());
    }
}
