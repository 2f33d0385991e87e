/*
 * Robolectric tests that build each blending editor with EditorsTest's helpers: single(),
 * background() given crop()'s result, and multiple(2). Each test drives the editor the way a user
 * would, by clicking its views, typing into its dialogs, or sending touch events to a sticker's
 * parent. It then checks panel visibility, tab selection, or the state of the AutofitTextRel or
 * ResizableStickerView children found with children(). Constants.fimage is static and is cleared
 * after every test.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTest.background;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTest.children;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTest.crop;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTest.idle;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTest.multiple;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTest.single;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTest.tapItem;
import static com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.EditorsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.AutofitTextRel;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew.ResizableStickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
 * The editors' controls: the on-screen back button, the text panel's tabs, the gallery photo
 * (request 907) in Single and Background, double-tap editing in Background and Multiple, a tap
 * that keeps the text selected, Cancel that ends edit mode, and the Y tilt bar that leaves the
 * text's opacity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorsControlsTest {

    /**
     * Constants.fimage is a static field, so a value set in one test would still be there when the
     * next test starts its editors.
     */
    @After
    public void tearDown() {
        Constants.fimage = null;
    }

    private static List<Activity> allThree() throws Exception {
        // Each call builds fresh activities, so a test that loops over this list never sees state
        // left by an earlier loop.
        return Arrays.asList(single(), background(crop()), multiple(2));
    }

    @Test
    public void theBackButtonClosesEachEditor() throws Exception {
        for (Activity a : allThree()) {
            a.findViewById(R.id.btn_bck1).performClick();
            // The Multiple editor needs two back presses. The first closes the open sticker panel,
            // and only the second finishes the activity.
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
        // Each pair holds a panel and the tab that shows it. Clicking a tab must leave only its
        // own panel VISIBLE and only its own tab selected.
        int[][] panelsAndTabs = {{R.id.colorShow, R.id.lay_colors_control}, {R.id.textlay_3d, R.id.textlay3dselect},
                {R.id.fontsShow, R.id.lay_fonts_control}};
        for (Activity a : allThree()) {
            for (int[] tapped : panelsAndTabs) {
                a.findViewById(tapped[1]).performClick();
                for (int[] each : panelsAndTabs) {
                    String name = a.getClass().getSimpleName() + " " + a.getResources().getResourceEntryName(each[1]);
                    // The each == tapped check compares array references, which works because both
                    // loops walk the same panelsAndTabs rows.
                    assertEquals(name, each == tapped ? View.VISIBLE : View.GONE, a.findViewById(each[0]).getVisibility());
                    assertEquals(name, each == tapped, a.findViewById(each[1]).isSelected());
                }
            }
        }
    }

    @Test
    public void aPhotoFromTheGalleryBecomesAFeatheredStickerInSingleAndBackground() throws Exception {
        File photo = EditorsTest.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"),
                "jpg", 0xCC3333);
        for (Activity a : Arrays.asList(single(), background(crop()))) {
            a.findViewById(R.id.add_img).performClick();
            // The editor starts a chooser for result 907, and the gallery intent is wrapped inside
            // it as EXTRA_INTENT.
            ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(907, chooser.requestCode);
            Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals("image/*", pick.getType());

            // Sends the chooser's result back to the editor with the file's Uri, as if the gallery
            // had returned that photo.
            shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            // The first ResizableStickerView child is the sticker made from the returned photo.
            ResizableStickerView sticker = children(a, ResizableStickerView.class).get(0);
            assertEquals(80, sticker.getfeather());
            assertEquals(255, sticker.getAlphaProg());
            // Child 0 is the sticker's image, because addContent inserts it at index 0, below the
            // three handles.
            assertNotNull(((ImageView) sticker.getChildAt(0)).getDrawable());
        }
    }

    @Test
    public void aDoubleTapEditsTheTextInBackgroundAndMultiple() throws Exception {
        for (Activity a : Arrays.asList(background(crop()), multiple(2))) {
            a.findViewById(R.id.add_text).performClick();
            type(ShadowDialog.getLatestDialog(), "Hello");
            AutofitTextRel text = children(a, AutofitTextRel.class).get(0);

            // Two taps with no move form a double tap. MovableRel fires DOUBLE_TAP when the second
            // down comes within the double-tap timeout, and the editor then opens the edit dialog
            // with the current text.
            tap(text, 2);

            Dialog edit = ShadowDialog.getLatestDialog();
            assertTrue(a.getClass().getSimpleName(), edit.isShowing());
            assertEquals("Hello", ((EditText) edit.findViewById(R.id.auto_fit_edit_text)).getText().toString());
            type(edit, "Bye");
            // Still exactly one text box after typing, so the edit changed the existing text
            // instead of adding a new box.
            assertEquals(1, children(a, AutofitTextRel.class).size());
            assertEquals("Bye", text.getTextInfo().getTEXT());
        }
    }

    @Test
    public void aTappedTextStaysSelectedForItsPanelInSingleAndBackground() throws Exception {
        for (Activity a : Arrays.asList(single(), background(crop()))) {
            a.findViewById(R.id.add_text).performClick();
            type(ShadowDialog.getLatestDialog(), "One");
            AutofitTextRel one = children(a, AutofitTextRel.class).get(0);

            // A single tap shows the border, which is how the editor knows which text its colour
            // panel applies to.
            tap(one, 1);

            assertTrue(a.getClass().getSimpleName(), one.getBorderVisibility());
            a.findViewById(R.id.lay_colors_control).performClick();
            idle();
            // Taps colour item 1. The selected text's colour must then match
            // Constants.maincolors[1].
            tapItem(a, R.id.colors_recycler, 1, R.id.color_iv);
            assertEquals(Color.parseColor(Constants.maincolors[1]), one.getTextColor());
        }
    }

    @Test
    public void cancelOnTheEditDialogEndsEditModeInEachEditor() throws Exception {
        for (Activity a : allThree()) {
            a.findViewById(R.id.add_text).performClick();
            type(ShadowDialog.getLatestDialog(), "One");
            AutofitTextRel one = children(a, AutofitTextRel.class).get(0);
            tap(one, 2);
            // Cancel has to end edit mode. Otherwise the next add_text would put "Two" into the
            // first box instead of creating a second box.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelDialog).performClick();

            a.findViewById(R.id.add_text).performClick();
            type(ShadowDialog.getLatestDialog(), "Two");

            assertEquals(a.getClass().getSimpleName(), 2, children(a, AutofitTextRel.class).size());
            assertEquals("One", one.getTextInfo().getTEXT());
        }
    }

    @Test
    public void theYTiltBarLeavesTheTextOpacityInEachEditor() throws Exception {
        for (Activity a : allThree()) {
            a.findViewById(R.id.add_text).performClick();
            type(ShadowDialog.getLatestDialog(), "One");
            AutofitTextRel text = children(a, AutofitTextRel.class).get(0);
            ((SeekBar) a.findViewById(R.id.seekBar2)).setProgress(70);
            a.findViewById(R.id.textlay3dselect).performClick();

            ((SeekBar) a.findViewById(R.id.text_seekbary)).setProgress(85);
            tap(text, 1);

            assertEquals(a.getClass().getSimpleName(), 70, text.getTextAlpha());
        }
    }

    /** Taps with no idling between them: idling lets the clock pass the double-tap time. */
    private static void tap(View v, int times) {
        // getX and getY are in the parent's coordinates, and the events go to the parent, so this
        // point is the view's centre there. It has no rotation taken into account.
        float x = v.getX() + v.getWidth() / 2f, y = v.getY() + v.getHeight() / 2f;
        // Each tap is a DOWN followed by an UP at the same point, so 2 * times events. Because the
        // point never changes, MovableRel sees no move beyond the touch slop and counts each pair
        // as a tap.
        for (int i = 0; i < 2 * times; i++) {
            long now = SystemClock.uptimeMillis();
            // Down time and event time are both the current uptime. With no idling between taps
            // the clock barely advances, so the second DOWN falls inside the double-tap timeout.
            MotionEvent event = MotionEvent.obtain(now, now, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x, y, 0);
            ((ViewGroup) v.getParent()).dispatchTouchEvent(event);
            // The events come from MotionEvent's pool, so each one is returned to it once
            // dispatched.
            event.recycle();
        }
        idle();
    }
}
