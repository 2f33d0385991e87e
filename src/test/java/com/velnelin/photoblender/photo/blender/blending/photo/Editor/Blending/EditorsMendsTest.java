package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.children;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.colourOf;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.idle;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTestSupport.doubleTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The parts the editors had but never joined: the on-screen back button, the text panel's tabs,
 * Background's background panel, the gallery photo (request 907) in Single and Background, and
 * double-tap editing in Background and Multiple.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorsMendsTest {

    @After
    public void tearDown() {
        EditorsTestSupport.reset();
    }

    private static SinglePhotoBlending single() {
        Constants.fimage = EditorsTestSupport.crop();
        SinglePhotoBlending a = Robolectric.buildActivity(SinglePhotoBlending.class).setup().get();
        idle();
        return a;
    }

    private static List<Activity> allThree() throws Exception {
        return Arrays.asList(single(), EditorsBackgroundTest.start(EditorsTestSupport.crop()),
                EditorsMultipleTest.start(2));
    }

    @Test
    public void theBackButtonClosesEachEditor() throws Exception {
        for (Activity a : allThree()) {
            a.findViewById(R.id.btn_bck1).performClick();
            if (a instanceof MultiplePhotoBlending) {
                // its photos arrive selected, with the sticker panel open: back closes that first
                assertEquals(View.GONE, a.findViewById(R.id.lay_StkrMain).getVisibility());
                assertFalse(a.isFinishing());
                a.findViewById(R.id.btn_bck1).performClick();
            }
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void theTextTabsSwitchTheTextPanelInEachEditor() throws Exception {
        for (Activity a : allThree()) {
            a.findViewById(R.id.lay_colors_control).performClick();
            assertShown(a, R.id.colorShow, R.id.lay_colors_control);
            a.findViewById(R.id.textlay3dselect).performClick();
            assertShown(a, R.id.textlay_3d, R.id.textlay3dselect);
            a.findViewById(R.id.lay_fonts_control).performClick();
            assertShown(a, R.id.fontsShow, R.id.lay_fonts_control);
        }
    }

    private static void assertShown(Activity a, int panel, int tab) {
        int[][] panelsAndTabs = {{R.id.fontsShow, R.id.lay_fonts_control}, {R.id.colorShow, R.id.lay_colors_control},
                {R.id.textlay_3d, R.id.textlay3dselect}};
        for (int[] pair : panelsAndTabs) {
            String name = a.getClass().getSimpleName() + " " + a.getResources().getResourceEntryName(pair[0]);
            assertEquals(name, pair[0] == panel ? View.VISIBLE : View.GONE, a.findViewById(pair[0]).getVisibility());
            assertEquals(name, pair[1] == tab, a.findViewById(pair[1]).isSelected());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackgroundEditorOpensItsBackgroundPanel() throws Exception {
        BackgroundPhotoBlending a = EditorsBackgroundTest.start(EditorsTestSupport.crop());

        a.findViewById(R.id.select_backgnd).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_background).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.footer).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_done).getVisibility());

        a.findViewById(R.id.galaxy_btn).performClick();
        idle();
        RecyclerView thumbnails = a.findViewById(R.id.bgds_recyclerview);
        thumbnails.getChildAt(1).findViewById(R.id.ivSmallThemeImage2).performClick();
        Bitmap background = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.background_img)).getDrawable()).getBitmap();
        assertEquals(colourOf(Constants.galaxy[1]), background.getPixel(5, 5));
    }

    @Test
    public void aPhotoFromTheGalleryBecomesAFeatheredStickerInSingleAndBackground() throws Exception {
        File photo = EditorsTestSupport.picture(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"), "jpg", 90, 60, 0xCC3333);
        for (Activity a : Arrays.asList(single(), EditorsBackgroundTest.start(EditorsTestSupport.crop()))) {
            a.findViewById(R.id.add_img).performClick();
            ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(907, chooser.requestCode);
            Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals("image/*", pick.getType());

            shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            ResizableStickerView sticker = children(a, ResizableStickerView.class).get(0);
            assertEquals(80, sticker.getfeather());
            assertEquals(255, sticker.getAlphaProg());
            assertNotNull(((ImageView) sticker.getChildAt(0)).getDrawable());
        }
    }

    /** NATIVE graphics: the taps find the text through its transform. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDoubleTapEditsTheTextInBackgroundAndMultiple() throws Exception {
        for (Activity a : Arrays.asList(EditorsBackgroundTest.start(EditorsTestSupport.crop()),
                EditorsMultipleTest.start(2))) {
            a.findViewById(R.id.add_text).performClick();
            type(ShadowDialog.getLatestDialog(), "Hello");
            AutofitTextRel text = children(a, AutofitTextRel.class).get(0);

            doubleTap(text);

            Dialog edit = ShadowDialog.getLatestDialog();
            assertTrue(a.getClass().getSimpleName(), edit.isShowing());
            assertEquals("Hello", ((EditText) edit.findViewById(R.id.auto_fit_edit_text)).getText().toString());
            type(edit, "Bye");
            assertEquals(1, children(a, AutofitTextRel.class).size());
            assertEquals("Bye", text.getTextInfo().getTEXT());
            assertFalse(edit.isShowing());
        }
    }

    private static void type(Dialog dialog, String words) {
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(words);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();
    }
}
