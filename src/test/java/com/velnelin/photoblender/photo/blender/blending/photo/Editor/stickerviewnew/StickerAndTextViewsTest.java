/*
 * Robolectric tests for texts and stickers in the blending editors, on a 411×731 dp screen.
 * SinglePhotoBlending starts from Constants.fimage. MultiplePhotoBlending starts from two PNG
 * files passed as "values". Texts are added through the add-text dialog, and stickers by answering
 * the picker's request with a fake result. Gestures are built from MotionEvents sent to the
 * txt_stkr_rel layer, which routes them to its children. The tests then check positions, sizes,
 * panel visibility and rendered pixels. After each step, idle advances the main looper by 50 ms so
 * that posted and delayed work has run.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.MultiplePhotoBlending;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending.SinglePhotoBlending;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Texts and stickers as the editors place them, touched the way a finger does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StickerAndTextViewsTest {

    @Test
    public void dragMovesTextAndReopensTextPanel() {
        SinglePhotoBlending a = startSingle();
        AutofitTextRel text = addText(a, "Hello");
        float x = text.getX(), y = text.getY();

        // The touch starts at the text's centre so that the down event lands on the text itself.
        drag(layer(a), centreX(text), centreY(text), 40, 30);

        // The text moves by the same offset as the finger, to within 1 px.
        assertEquals(x + 40, text.getX(), 1);
        assertEquals(y + 30, text.getY(), 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_TextMain).getVisibility());
        // After the drag the text panel is open and the text's border is shown.
        assertTrue(text.getBorderVisibility());
    }

    @Test
    public void scaleHandleResizesTextAboutItsCentre() {
        SinglePhotoBlending a = startSingle();
        AutofitTextRel text = addText(a, "Hello");
        int width = text.getWidth(), height = text.getHeight();
        float centreX = centreX(text), handle = text.handleSize / 2f;

        // Starts on the middle of the bottom-right handle, handleSize/2 in from that corner, and
        // pulls it 30 px right and 15 px down.
        drag(layer(a), text.getX() + width - handle, text.getY() + height - handle, 30, 15);

        assertTrue(text.getWidth() > width + 20);
        // Width and height grow by the same factor to within 0.05. The centre stays within 1 px,
        // so the text grows evenly on both sides.
        assertEquals(text.getWidth() / (float) width, text.getHeight() / (float) height, 0.05);
        assertEquals(centreX, centreX(text), 1);
    }

    @Test
    public void deleteHandleRemovesTextAndBringsBackFooter() {
        SinglePhotoBlending a = startSingle();
        AutofitTextRel text = addText(a, "Hello");
        // The footer stays hidden while a text is on the layer.
        assertEquals(View.GONE, a.findViewById(R.id.footer).getVisibility());
        float handle = text.handleSize / 2f;

        // Taps the middle of the top-left handle, which deletes the text.
        tap(layer(a), text.getX() + handle, text.getY() + handle);

        assertNull(text.getParent());
        assertEquals(0, layer(a).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.lay_TextMain).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.footer).getVisibility());
    }

    /** The editor edits its last child, so the tapped text has to come to the front. */
    @Test
    public void doubleTapEditsTheTappedText() {
        SinglePhotoBlending a = startSingle();
        AutofitTextRel first = addText(a, "First");
        AutofitTextRel second = addText(a, "Second");
        // Moves the second text below the first, by its own height plus 20 px, so the double tap
        // below hits only the first.
        drag(layer(a), centreX(second), centreY(second), 0, second.getHeight() + 20);

        doubleTap(layer(a), centreX(first), centreY(first));

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.auto_fit_edit_text);
        assertEquals("First", field.getText().toString());
        field.setText("Edited");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();
        // With two children, index 1 is the front one: the tapped text was brought forward before
        // it was edited.
        assertSame(first, layer(a).getChildAt(1));
        assertEquals("Edited", first.getTextInfo().getTEXT());
        assertEquals("Second", second.getTextInfo().getTEXT());
    }

    /** A sticker never asks for the text editor, and a picker tab with no image adds an empty one. */
    @Test
    public void stickersNeverOpenTheTextEditor() {
        SinglePhotoBlending a = startSingle();
        // The dialog that was latest before the sticker arrives. If the double tap opened a new
        // one, this reference would no longer be the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        ResizableStickerView sticker = pickSticker(a, 0);

        doubleTap(layer(a), centreX(sticker), centreY(sticker));

        assertSame(before, ShadowDialog.getLatestDialog());
        ResizableStickerView empty = pickSticker(a, 9);
        // The sticker from tab 9 is still added as a second child, and it can still be dragged.
        assertEquals(2, layer(a).getChildCount());
        float x = empty.getX();
        drag(layer(a), centreX(empty), centreY(empty), 20, 0);
        assertEquals(x + 20, empty.getX(), 1);
    }

    /** The bars act on the selected sticker; a deselected one shows no handles (as when saved). */
    @Test
    public void stickerBarsChangeWhatIsDrawn() throws Exception {
        MultiplePhotoBlending a = startMultiple();
        ResizableStickerView sticker = pickSticker(a, 0);
        assertTrue(sticker.getBorderVisbilty());
        // edge is 3 px inward from the handle's centre line at the top, a point near the sticker's
        // top edge. With handleSize 40, for example, it is 23.
        int w = sticker.getWidth(), h = sticker.getHeight(), edge = sticker.handleSize / 2 + 3;
        assertEquals(255, alphaAt(sticker, w / 2, edge));

        ((SeekBar) a.findViewById(R.id.Sharpness_seekBar)).setProgress(10);
        // Sharpness progress 10 softens the edge, so its alpha falls below 200 while the centre
        // stays opaque.
        assertTrue(alphaAt(sticker, w / 2, edge) < 200);
        assertEquals(255, alphaAt(sticker, w / 2, h / 2));
        ((SeekBar) a.findViewById(R.id.alpha_seekBar)).setProgress(60);
        // Alpha progress 60 gives a centre alpha of about 60, within 3.
        assertEquals(60, alphaAt(sticker, w / 2, h / 2), 3);
        ((SeekBar) a.findViewById(R.id.seekbarx)).setProgress(170);
        // seekbarx progress 170 becomes a rotation of 70 about X, the progress minus 100.
        assertEquals(70, sticker.getRatationX());
        // Once the sticker is tilted, the point 10 px further in is empty, while the centre keeps
        // its alpha.
        assertEquals(0, alphaAt(sticker, w / 2, edge + 10));
        assertEquals(60, alphaAt(sticker, w / 2, h / 2), 3);

        // handleSize/2 is the middle of the corner handle.
        int corner = edge - 3;
        assertEquals(0xFFE53935, pixel(sticker, corner, corner)); // the red delete handle
        // Clicking center_rel deselects the sticker, so its handles are no longer drawn, as in a
        // saved image.
        a.findViewById(R.id.center_rel).performClick();
        assertEquals(0, Color.alpha(pixel(sticker, corner, corner)));
    }

    // --- the editors

    private static SinglePhotoBlending startSingle() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The single-photo editor reads its photo from this static field when it starts, so the
        // field must be set before the activity is built.
        Constants.fimage = photo;
        SinglePhotoBlending a = Robolectric.buildActivity(SinglePhotoBlending.class).setup().get();
        idle();
        return a;
    }

    /** The editor with two photos, once they are placed as stickers (the second one selected). */
    private static MultiplePhotoBlending startMultiple() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.RED);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            // Each photo is written as a 64×64 red PNG to the cache directory, and its path is
            // passed in the "values" list.
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiplePhotoBlending.class)
                .putStringArrayListExtra("values", paths);
        MultiplePhotoBlending a = Robolectric.buildActivity(MultiplePhotoBlending.class, intent).setup().get();
        // The photos arrive asynchronously. The loop sleeps and idles in turns, up to 200 rounds,
        // until both are children of the layer.
        for (int i = 0; i < 200 && layer(a).getChildCount() < 2; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        assertEquals(2, layer(a).getChildCount());
        return a;
    }

    private static AutofitTextRel addText(Activity a, String words) {
        // The add_text button opens the dialog. The typed words are confirmed, and the new text is
        // the layer's last child.
        a.findViewById(R.id.add_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(words);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();
        return (AutofitTextRel) layer(a).getChildAt(layer(a).getChildCount() - 1);
    }

    /** A sticker from the picker's answer for the tab (tabs past 8 have no image). */
    private static ResizableStickerView pickSticker(Activity a, int tab) {
        a.findViewById(R.id.add_sticker).performClick();
        // The picker activity is never run. Its start is captured, and the editor receives an
        // answer with the given tab and "pos" 0.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertNotNull(picker);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("tab", tab).putExtra("pos", 0));
        idle();
        return (ResizableStickerView) layer(a).getChildAt(layer(a).getChildCount() - 1);
    }

    private static ViewGroup layer(Activity a) {
        // The layer holding all texts and stickers. Gesture coordinates are in its space.
        return a.findViewById(R.id.txt_stkr_rel);
    }

    // --- fingers and pixels

    private static void drag(ViewGroup layer, float x, float y, float dx, float dy) {
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        // Two moves, halfway and then to the end, give the gesture an intermediate step before the
        // up event.
        touch(layer, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(layer, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(layer, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    private static void tap(ViewGroup layer, float x, float y) {
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static void doubleTap(ViewGroup layer, float x, float y) {
        // The two down/up pairs are sent back to back, with no looper time passing between them.
        for (int i = 0; i < 2; i++) {
            touch(layer, MotionEvent.ACTION_DOWN, x, y);
            touch(layer, MotionEvent.ACTION_UP, x, y);
        }
        idle();
    }

    private static void touch(ViewGroup layer, int action, float x, float y) {
        // Each event's down time and event time are both the current uptime, and its meta state is
        // 0.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Sending the event to the layer lets the layer's own routing pick the child under the
        // point.
        layer.dispatchTouchEvent(event);
        // Returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    private static float centreX(View v) {
        // getX includes translation, so this is the centre in the layer's coordinates.
        return v.getX() + v.getWidth() / 2f;
    }

    private static float centreY(View v) {
        return v.getY() + v.getHeight() / 2f;
    }

    private static int pixel(View v, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn in its own coordinates, so x and y are measured from its top-left
        // corner, and translation or position does not matter.
        v.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static int alphaAt(View v, int x, int y) {
        return Color.alpha(pixel(v, x, y));
    }

    private static void idle() {
        // Advances the paused main looper by 50 ms and runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
