package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * An image sticker for txt_stkr_rel, moved, rotated, scaled and deleted through its handles (see
 * MovableRel); selected while its border is visible. setComponentInfo places and sizes it, so it
 * can be called before the sticker is added. A null bitmap shows nothing.
 */
public class ResizableStickerView extends MovableRel {

    /** Every callback with a View passes this ResizableStickerView. */
    public interface TouchEventListener {
        void onTouchDown(View v);
        void onTouchMove(View v);
        void onTouchUp(View v);
        void onRotateDown(View v);
        void onRotateMove(View v);
        void onRotateUp(View v);
        void onScaleDown(View v);
        void onScaleMove(View v);
        void onScaleUp(View v);
        /** The sticker has already removed itself from its parent. */
        void onDelete();
        void onEdit(View v, Uri uri);
    }

    private final ImageView image;
    private ComponentInfo info = new ComponentInfo();
    private TouchEventListener listener;
    private int color, rotationX, rotationY;

    public ResizableStickerView(Context context) {
        super(context);
        image = new ImageView(context);
        addContent(image);
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    void fire(int gesture, int phase) {
        if (listener == null) return;
        if (gesture == DELETE) listener.onDelete();
        else if (gesture == ROTATE) {
            if (phase == DOWN) listener.onRotateDown(this);
            else if (phase == MOVE) listener.onRotateMove(this);
            else listener.onRotateUp(this);
        } else if (gesture == SCALE) {
            if (phase == DOWN) listener.onScaleDown(this);
            else if (phase == MOVE) listener.onScaleMove(this);
            else listener.onScaleUp(this);
        } else if (gesture == TOUCH) {
            if (phase == DOWN) listener.onTouchDown(this);
            else if (phase == MOVE) listener.onTouchMove(this);
            else listener.onTouchUp(this);
        }
    }

    /** The editing area in px; the scale handle keeps the sticker within it. */
    public void optimizeScreen(float width, float height) {
        maxWidth = (int) width;
        maxHeight = (int) height;
    }

    /** The main layout's size in px, once it is laid out, replaces the editing area as the limit. */
    public void setMainLayoutWH(int width, int height) {
        if (width > 0 && height > 0) {
            maxWidth = width;
            maxHeight = height;
        }
    }

    public void setComponentInfo(ComponentInfo info) {
        this.info = info;
        place(info.POS_X, info.POS_Y, info.WIDTH, info.HEIGHT, info.ROTATION);
        setAlphaProg(info.STC_OPACITY);
        setfeather(info.feather);
    }

    /** The ComponentInfo with the sticker's current position, size and rotation. */
    public ComponentInfo getComponentInfo() {
        info.POS_X = getX();
        info.POS_Y = getY();
        info.WIDTH = getLayoutParams().width;
        info.HEIGHT = getLayoutParams().height;
        info.ROTATION = getRotation();
        return info;
    }

    public boolean getBorderVisbilty() {
        return isBorderVisible();
    }

    /** Tints the image with the colour, keeping its transparency. */
    public void setColor(int color) {
        this.color = color;
        image.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public int getColor() {
        return color;
    }

    /** 0 (transparent) .. 255 (opaque). */
    public void setAlphaProg(int alpha) {
        info.STC_OPACITY = alpha;
        image.setImageAlpha(alpha);
    }

    public int getAlphaProg() {
        return info.STC_OPACITY;
    }

    /**
     * Softens the edges over about feather px of the sticker: the image is masked by a blurred
     * rectangle inset by that much (at most a quarter of the image); 0 shows it unchanged.
     */
    public void setfeather(int feather) {
        info.feather = feather;
        Bitmap bitmap = info.BITMAP;
        if (bitmap == null || feather <= 0) {
            image.setImageBitmap(bitmap);
            return;
        }
        // feather px on screen, in the bitmap's px (it is fitted into the box inside the border)
        float radius = feather * Math.max((float) bitmap.getWidth() / (info.WIDTH - handleSize),
                (float) bitmap.getHeight() / (info.HEIGHT - handleSize));
        radius = Math.min(radius, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawRect(radius, radius, bitmap.getWidth() - radius, bitmap.getHeight() - radius, paint);
        paint.setMaskFilter(null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        image.setImageBitmap(output);
    }

    public int getfeather() {
        return info.feather;
    }

    /** 3-D tilt about the horizontal axis, in degrees; 0 is flat. */
    public void setRatationx(int degrees) {
        rotationX = degrees;
        image.setRotationX(degrees);
    }

    /** 3-D tilt about the vertical axis, in degrees; 0 is flat. */
    public void setRatationy(int degrees) {
        rotationY = degrees;
        image.setRotationY(degrees);
    }

    public int getRatationX() {
        return rotationX;
    }

    public int getRatationY() {
        return rotationY;
    }
}
