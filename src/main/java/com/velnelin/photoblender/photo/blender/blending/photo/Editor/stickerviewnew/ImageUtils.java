package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageUtils {

    /** dp to px at the display density, rounded: 140 dp is 420 px at density 3. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The bitmap scaled to the largest size that fits width x height, keeping its aspect ratio.
     * A zero box gives a zero size, which createScaledBitmap rejects.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
