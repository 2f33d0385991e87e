/*
 * Drives the three blending editors (one crop, a crop with its white knocked out, several picked
 * photos) under Robolectric with native graphics, and checks both the pixels they show and the
 * JPEG they save. Constants.fimage is the shared static input: the helpers set it before building
 * an activity, and tearDown clears it. The helpers wait for each activity's progress dialog to
 * close through idleUntil, which alternates short real sleeps with main-looper time so that work
 * on other threads can post back. The saved file is found through the intent started toward
 * PhotoShare and is read with ImageIO. Colours are compared per channel with a tolerance of 20.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.PhotoShare;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickers_activity.Sticker_Selection;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.AutofitTextRel;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.ComponentInfo;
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

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The editors from the crop (or the picked photos) to the saved JPEG; the screen is 720 px wide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorsTest {

    @After
    public void tearDown() {
        // Constants.fimage is static, so without this a crop from one test would reach the next
        // activity built.
        Constants.fimage = null;
    }

    @Test
    public void singleSavesTheFeatheredCropOverTheBackgroundAndOpensPhotoShare() throws Exception {
        SinglePhotoBlending a = single();
        a.findViewById(R.id.btn_done).performClick();
        BufferedImage saved = savedAndShared(a);
        // The width is checked in savedAndShared, so the saved image has exactly the size of
        // main_rel.
        assertEquals(a.findViewById(R.id.main_rel).getHeight(), saved.getHeight());
        // At x=360, the middle of the 720 px screen, and at mid-height lies the crop's blue disc.
        assertColour(Color.BLUE, saved.getRGB(360, saved.getHeight() / 2));
        // the crop fills the width; its white edge is feathered away, so the background shows there
        assertColour(colourOf(Constants.nature[0]), saved.getRGB(2, saved.getHeight() / 2));
    }

    @Test
    public void backgroundKnocksTheWhiteOutOfTheCropInItsTaskAndSaves() throws Exception {
        BackgroundPhotoBlending a = background(crop());
        a.findViewById(R.id.btn_done).performClick();

        BufferedImage saved = savedAndShared(a);
        assertColour(Color.BLUE, saved.getRGB(360, saved.getHeight() / 2));
        // The corner at (3,3) must show the first nature background, because the white around the
        // disc has been made transparent.
        assertColour(colourOf(Constants.nature[0]), saved.getRGB(3, 3));
    }

    /** With no crop handed over (a crop that could not be read), Background still opens and saves. */
    @Test
    public void backgroundWithNoCropOpensOnItsBackgroundAndSaves() throws Exception {
        // No crop is set here, and tearDown has left Constants.fimage null.
        BackgroundPhotoBlending a = Robolectric.buildActivity(BackgroundPhotoBlending.class).setup().get();
        idle();
        // shown casts without checking, so this passes only if the view holds a BitmapDrawable
        // whose bitmap is null.
        assertNull(shown(a.findViewById(R.id.foreground_img)));
        a.findViewById(R.id.btn_done).performClick();
        savedAndShared(a);
    }

    @Test
    public void multipleLaysThePickedPhotosOutAsFeatheredStickersAndSaves() throws Exception {
        // Three picked 90x60 PNGs, each filled with 0x3366CC.
        MultiplePhotoBlending a = multiple(3);

        List<String> slots = new ArrayList<>();
        for (ResizableStickerView photo : children(a, ResizableStickerView.class)) {
            ComponentInfo info = photo.getComponentInfo();
            // Each entry reads "x,y width feather alpha", with the positions cast to int to drop
            // fractions.
            slots.add((int) info.getPOS_X() + "," + (int) info.getPOS_Y() + " " + info.getWIDTH() + " "
                    + photo.getfeather() + " " + photo.getAlphaProg());
        }
        // two half-width squares on top, the third centred under them
        assertEquals("[0,0 360 80 255, 360,0 360 80 255, 180,360 360 80 255]", slots.toString());

        a.findViewById(R.id.btn_done).performClick();
        BufferedImage saved = savedAndShared(a);
        // The point (180,180) lies inside the first sticker's square (0..360 on both axes), so it
        // shows the picked colour.
        assertColour(0x3366CC, saved.getRGB(180, 180));
        // The third sticker spans x 180..540 and y 360..720, so (5,700) falls outside every
        // sticker and shows the background.
        assertColour(colourOf(Constants.nature[0]), saved.getRGB(5, 700));
    }

    /** Background's panel opens as Single's does. */
    @Test
    public void theBackgroundPanelsTabsShowThumbnailsAndATappedOneBecomesTheBackground() throws Exception {
        // The same checks run on both editors; each helper sets Constants.fimage before its own
        // activity is built.
        for (Activity a : Arrays.asList(single(), background(crop()))) {
            a.findViewById(R.id.select_backgnd).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.lay_background).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.footer).getVisibility());

            a.findViewById(R.id.sky_btn).performClick();
            assertTrue(a.findViewById(R.id.sky_btn).isSelected());
            assertFalse(a.findViewById(R.id.nature_btn).isSelected());
            RecyclerView thumbnails = a.findViewById(R.id.bgds_recyclerview);
            // Wait until there is one child per sky drawable and the second thumbnail's image has
            // been filled in, because the images load asynchronously.
            idleUntil(() -> thumbnails.getChildCount() == Constants.sky.length
                    && ((ImageView) thumbnails.getChildAt(1).findViewById(R.id.ivSmallThemeImage2)).getDrawable() != null);
            thumbnails.getChildAt(1).findViewById(R.id.ivSmallThemeImage2).performClick();
            idle();

            // The tapped item is sky[1], and its colour now fills the background view.
            assertEquals(colourOf(Constants.sky[1]), shown(a.findViewById(R.id.background_img)).getPixel(5, 5));
            // Only the tapped item's selection marker is shown; the previously selected first item
            // is hidden again.
            assertEquals(View.VISIBLE, thumbnails.getChildAt(1).findViewById(R.id.selection).getVisibility());
            assertEquals(View.INVISIBLE, thumbnails.getChildAt(0).findViewById(R.id.selection).getVisibility());
        }
    }

    @Test
    public void singleAdjustBarsFeatherAndFadeThePhoto() {
        SinglePhotoBlending a = single();
        ImageView photo = a.findViewById(R.id.foreground_img);
        SeekBar feather = a.findViewById(R.id.offset);

        // At 30 the edges are feathered: x=2 becomes almost transparent, while the disc's centre
        // at (150,100) of the 300x200 crop stays fully blue.
        feather.setProgress(30);
        assertTrue(Color.alpha(shown(photo).getPixel(2, 100)) < 40);
        assertEquals(Color.BLUE, shown(photo).getPixel(150, 100));
        feather.setProgress(0);
        // At zero the view shows the very Constants.fimage object, not a copy of it.
        assertSame(Constants.fimage, shown(photo));
        ((SeekBar) a.findViewById(R.id.opacity)).setProgress(90);
        // The opacity bar maps straight onto the image alpha: progress 90 gives alpha 90.
        assertEquals(90, photo.getImageAlpha());
    }

    @Test
    public void singleTakesTextFromTheDialogAndStickersFromThePicker() {
        SinglePhotoBlending a = single();
        a.findViewById(R.id.add_text).performClick();
        // The typed newline comes back as a space in the text view.
        type(ShadowDialog.getLatestDialog(), "Hello\nthere");
        assertEquals("Hello there", children(a, AutofitTextRel.class).get(0).getTextInfo().getTEXT());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_TextMain).getVisibility());
        a.findViewById(R.id.add_text).performClick();
        // Input that is only blanks gives a toast and adds no text view, so the count stays at
        // one.
        type(ShadowDialog.getLatestDialog(), "   ");
        assertEquals("Please enter text here.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, children(a, AutofitTextRel.class).size());

        a.findViewById(R.id.add_sticker).performClick();
        // add_sticker starts Sticker_Selection for a result; the answer tab 2, pos 1 selects
        // Constants.love[1], as the sameAs check confirms.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Sticker_Selection.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("tab", 2).putExtra("pos", 1));
        ResizableStickerView sticker = children(a, ResizableStickerView.class).get(0);
        // A newly added sticker starts with its border showing.
        assertTrue(sticker.getBorderVisbilty());
        assertTrue(shown(sticker.getChildAt(0)).sameAs(BitmapFactory.decodeResource(a.getResources(), Constants.love[1])));
    }

    /** The text panel styles the selected text: font, main colour and shade, alpha, 3D tilt. */
    @Test
    public void singleStylesTheSelectedTextFromItsTextPanel() {
        SinglePhotoBlending a = single();
        a.findViewById(R.id.add_text).performClick();
        type(ShadowDialog.getLatestDialog(), "Hi");
        AutofitTextRel text = children(a, AutofitTextRel.class).get(0);

        // The font item at position 4 is "fn5.ttf".
        tapItem(a, R.id.fonts_recycler, 4, R.id.effect_text);
        assertEquals("fn5.ttf", text.getFontName());
        // The colour lists are shown only after the colour control is tapped.
        a.findViewById(R.id.lay_colors_control).performClick();
        idle();
        tapItem(a, R.id.colors_recycler, 1, R.id.color_iv);
        assertEquals(Color.parseColor(Constants.maincolors[1]), text.getTextColor());
        // After main colour 1 is picked, the sub-colours are Constants.getcolors(1); tapping the
        // first one replaces the main colour.
        tapItem(a, R.id.subcolors_recycler, 0, R.id.color_iv);
        assertEquals(Color.parseColor(Constants.getcolors(1)[0]), text.getTextColor());
        ((SeekBar) a.findViewById(R.id.seekBar2)).setProgress(40);
        assertEquals(40, text.getTextAlpha());
        a.findViewById(R.id.textlay3dselect).performClick();
        ((SeekBar) a.findViewById(R.id.text_seekbarx)).setProgress(150);
        assertEquals(50f, text.getRotationX(), 0f);
    }

    /**
     * Clicks a view inside the list item at an adapter position; the holder must already be laid
     * out, or the lookup returns null and this throws.
     */
    static void tapItem(Activity a, int list, int position, int view) {
        RecyclerView recycler = a.findViewById(list);
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
        idle();
    }

    /** Each release of the offset bar remakes the effect from the crop's own pixels. */
    @Test
    public void backgroundOffsetBarSetsHowNearToWhiteAColourMustBeToGo() throws Exception {
        // A 100x50 grey crop (200 in each channel) with one pure white pixel at (90,10).
        Bitmap crop = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        crop.eraseColor(0xFFC8C8C8);
        crop.setPixel(90, 10, Color.WHITE);
        BackgroundPhotoBlending a = background(crop);
        View photo = a.findViewById(R.id.foreground_img);
        // At the default offset the grey stays opaque and only the white pixel is cleared.
        assertEquals(0xFFC8C8C8, shown(photo).getPixel(10, 10));
        assertEquals(0, Color.alpha(shown(photo).getPixel(90, 10)));

        // At 80 the grey counts as near enough to white to go; returning to 10 brings it back,
        // which could not happen if each release worked on the previous result.
        release(a, 80);
        assertEquals(0, Color.alpha(shown(photo).getPixel(10, 10)));
        release(a, 10);
        assertEquals(0xFFC8C8C8, shown(photo).getPixel(10, 10));
        assertEquals(0, Color.alpha(shown(photo).getPixel(90, 10)));
    }

    /**
     * setProgress alone does not call onStopTrackingTouch, so the listener is called directly, and
     * then the dialog opened by the work is awaited.
     */
    private static void release(BackgroundPhotoBlending a, int progress) throws InterruptedException {
        SeekBar offset = a.findViewById(R.id.offset);
        offset.setProgress(progress);
        shadowOf(offset).getOnSeekBarChangeListener().onStopTrackingTouch(offset);
        // Taken after the release, so this is the dialog that this release opened.
        Dialog hud = ShadowDialog.getLatestDialog();
        idleUntil(() -> !hud.isShowing());
    }

    /** A 300x200 crop as CropActivity hands it over: white, with a blue disc in the middle. */
    static Bitmap crop() {
        Bitmap crop = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // A disc of radius 80 centred at (150,100) leaves white margins of 70 px at the sides and
        // 20 px at the top and bottom.
        new Canvas(crop).drawCircle(150, 100, 80, paint);
        return crop;
    }

    /**
     * Constants.fimage must be set before setup, because the activity shows that bitmap, as the
     * assertSame in singleAdjustBarsFeatherAndFadeThePhoto confirms.
     */
    static SinglePhotoBlending single() {
        Constants.fimage = crop();
        SinglePhotoBlending a = Robolectric.buildActivity(SinglePhotoBlending.class).setup().get();
        idle();
        return a;
    }

    /** Background on the crop, once its effect task and its HUD are done. */
    static BackgroundPhotoBlending background(Bitmap crop) throws InterruptedException {
        Constants.fimage = crop;
        BackgroundPhotoBlending a = Robolectric.buildActivity(BackgroundPhotoBlending.class).setup().get();
        // The dialog is captured right after setup, before any idling, while it still shows
        // "Creating Effect...".
        Dialog hud = ShadowDialog.getLatestDialog();
        assertEquals("Creating Effect...", texts(hud.getWindow().getDecorView()));
        idleUntil(() -> !hud.isShowing());
        return a;
    }

    /** Multiple on n picked photo files, once its "Loading..." HUD is gone. */
    static MultiplePhotoBlending multiple(int n) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Files picked0.png, picked1.png and so on in the cache directory, written by ImageIO.
            paths.add(picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + i + ".png"),
                    "png", 0x3366CC).getAbsolutePath());
        }
        // The activity takes the file paths from the "values" string-list extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiplePhotoBlending.class)
                .putStringArrayListExtra("values", paths);
        MultiplePhotoBlending a = Robolectric.buildActivity(MultiplePhotoBlending.class, intent).setup().get();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertEquals("Loading...", texts(hud.getWindow().getDecorView()));
        idleUntil(() -> !hud.isShowing());
        return a;
    }

    /** The JPEG whose path went to PhotoShare, read without Android's decoders. */
    private static BufferedImage savedAndShared(Activity a) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoShare.class.getName(), share.getComponent().getClassName());
        // The activity hands over the saved file's path in the "gtgt" extra.
        File jpeg = new File(share.getStringExtra("gtgt"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Multiple-Single Photo Blending"), jpeg.getParentFile());
        BufferedImage saved = ImageIO.read(jpeg);
        assertEquals(a.findViewById(R.id.main_rel).getWidth(), saved.getWidth());
        return saved;
    }

    /** A 90x60 picture file of one colour, written without Android's encoders. */
    static File picture(File file, String format, int rgb) throws Exception {
        // TYPE_INT_RGB has no alpha channel, so the file is fully opaque.
        BufferedImage image = new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB);
        Graphics pen = image.getGraphics();
        pen.setColor(new java.awt.Color(rgb));
        pen.fillRect(0, 0, 90, 60);
        ImageIO.write(image, format, file);
        return file;
    }

    /**
     * Fills the dialog's edit text, presses its add button, then runs the looper so the result
     * lands.
     */
    static void type(Dialog dialog, String words) {
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(words);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();
    }

    /**
     * Looks only at the direct children of txt_stkr_rel, in layer order; nested views are not
     * searched.
     */
    static <T extends View> List<T> children(Activity a, Class<T> type) {
        ViewGroup layer = a.findViewById(R.id.txt_stkr_rel);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            if (type.isInstance(layer.getChildAt(i))) {
                found.add(type.cast(layer.getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Assumes an ImageView holding a BitmapDrawable; anything else throws ClassCastException.
     */
    static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /** The words on the shown TextViews in the view and its children, in order. */
    static String texts(View v) {
        // A hidden view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder words = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup yields "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            words.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return words.toString();
    }

    /** The colour of a drawable resource (the placeholders are one colour). */
    static int colourOf(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
    }

    /** Equal colours, allowing for JPEG's losses and feathers' tails. */
    static void assertColour(int expected, int actual) {
        // Compares blue, green and red in turn (shifts 0, 8, 16) and ignores alpha; for example,
        // 0x0000FF against 0x0A08F0 passes with differences of 10, 8 and 15.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xFF, actual >> shift & 0xFF, 20);
        }
    }

    /** Runs the main looper until done, giving background tasks (AsyncTask, Glide) time. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms sleep plus 50 ms of looper time; if done never becomes true
        // this returns without failing, and the asserts that follow report it.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // One more idle runs whatever was posted during the last round.
        idle();
    }

    static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
