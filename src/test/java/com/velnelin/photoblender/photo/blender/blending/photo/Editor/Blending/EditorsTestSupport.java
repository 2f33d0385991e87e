package com.velnelin.photoblender.photo.blender.blending.photo.Editor.Blending;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.Constants;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.SplashScreenActivity;
import com.velnelin.photoblender.photo.blender.blending.photo.Editor.openads.Openads;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Test support for the editors: photos, waiting for their background tasks, children, pixels. */
final class EditorsTestSupport {

    private EditorsTestSupport() {
    }

    /** A 300x200 crop as CropActivity hands it over: white, with a blue disc in the middle. */
    static Bitmap crop() {
        Bitmap crop = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        new Canvas(crop).drawCircle(150, 100, 80, paint);
        return crop;
    }

    /** A w x h picture file of one colour, written without Android's encoders. */
    static File picture(File file, String format, int w, int h, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, format, file);
        return file;
    }

    /** Runs the main looper until done, giving background tasks (AsyncTask, Glide) time. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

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

    /** Two quick taps on the view (idling between them lets the clock pass the double-tap time). */
    static void doubleTap(View v) {
        ViewGroup layer = (ViewGroup) v.getParent();
        float x = v.getX() + v.getWidth() / 2f, y = v.getY() + v.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            layer.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The words on the shown TextViews in the view and its children, in order. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder words = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            words.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return words.toString();
    }

    /** The colour of a drawable resource (the placeholders are one colour). */
    static int colourOf(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable)
                .getPixel(0, 0);
    }

    /** Equal colours, allowing for JPEG's losses. */
    static void assertColour(int expected, int actual) {
        String message = String.format("expected #%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF);
        assertEquals(message, Color.red(expected), Color.red(actual), 12);
        assertEquals(message, Color.green(expected), Color.green(actual), 12);
        assertEquals(message, Color.blue(expected), Color.blue(actual), 12);
    }

    /** The statics the editors share with the crop, splash and ad code live across tests. */
    static void reset() {
        Constants.fimage = null;
        SplashScreenActivity.interstitial = null;
        SplashScreenActivity.adCount = 0;
        SplashScreenActivity.timeCompleted = false;
        Openads.isShowingAd = false;
    }
}
