package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text box for txt_stkr_rel: the text shrinks to fit the box, and the box is moved, rotated,
 * scaled and deleted through its handles (see MovableRel). It is selected while its border is
 * visible. Its state lives in a TextInfo: the font is a file under assets/fonts/, the text alpha
 * runs 0..100, the background alpha 0..255 (so the default 0 shows no background), and
 * BG_DRAWABLE "0" means a plain colour, else it names a drawable resource.
 */
public class AutofitTextRel extends MovableRel {

    /** Every callback with a View passes this AutofitTextRel. */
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
        /** The box has already removed itself from its parent. */
        void onDelete();
        /** A second tap on the box; the box is then its parent's last child. */
        void onDoubleTap();
    }

    private final AppCompatTextView text;
    private final View background;
    private TextInfo info = new TextInfo();
    private TouchEventListener listener;
    private int leftRightShadow, topBottomShadow;

    public AutofitTextRel(Context context) {
        super(context);
        text = new AppCompatTextView(context);
        text.setGravity(Gravity.CENTER);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(text, 6, 200, 1, TypedValue.COMPLEX_UNIT_SP);
        addContent(text);
        background = new View(context);
        addContent(background); // goes under the text
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    void fire(int gesture, int phase) {
        if (listener == null) return;
        if (gesture == DELETE) listener.onDelete();
        else if (gesture == DOUBLE_TAP) listener.onDoubleTap();
        else if (gesture == ROTATE) {
            if (phase == DOWN) listener.onRotateDown(this);
            else if (phase == MOVE) listener.onRotateMove(this);
            else listener.onRotateUp(this);
        } else if (gesture == SCALE) {
            if (phase == DOWN) listener.onScaleDown(this);
            else if (phase == MOVE) listener.onScaleMove(this);
            else listener.onScaleUp(this);
        } else {
            if (phase == DOWN) listener.onTouchDown(this);
            else if (phase == MOVE) listener.onTouchMove(this);
            else listener.onTouchUp(this);
        }
    }

    /** Places, sizes and styles the box from every field of info; the flag changes nothing. */
    public void setTextInfo(TextInfo info, boolean b) {
        this.info = info;
        place(info.POS_X, info.POS_Y, info.WIDTH, info.HEIGHT, info.ROTATION);
        text.setText(info.TEXT);
        setTextFont(info.FONT_NAME);
        applyText();
        applyBackground();
    }

    /** The TextInfo with the box's current position, size and rotation. */
    public TextInfo getTextInfo() {
        info.POS_X = getX();
        info.POS_Y = getY();
        info.WIDTH = getLayoutParams().width;
        info.HEIGHT = getLayoutParams().height;
        info.ROTATION = getRotation();
        return info;
    }

    private void applyText() {
        text.setTextColor(info.TEXT_COLOR);
        text.setAlpha(info.TEXT_ALPHA / 100f);
        text.setShadowLayer(info.SHADOW_PROG, leftRightShadow, topBottomShadow, info.SHADOW_COLOR);
    }

    private void applyBackground() {
        if ("0".equals(info.BG_DRAWABLE)) {
            background.setBackgroundColor(info.BG_COLOR);
        } else {
            background.setBackgroundResource(getResources().getIdentifier(info.BG_DRAWABLE, "drawable",
                    getContext().getPackageName()));
        }
        background.setAlpha(info.BG_ALPHA / 255f);
    }

    public boolean getBorderVisibility() {
        return isBorderVisible();
    }

    public void setTextFont(String fontName) {
        info.FONT_NAME = fontName;
        text.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName));
    }

    public String getFontName() {
        return info.FONT_NAME;
    }

    public void setTextColor(int color) {
        info.TEXT_COLOR = color;
        applyText();
    }

    public int getTextColor() {
        return info.TEXT_COLOR;
    }

    public void setTextShadowColor(int color) {
        info.SHADOW_COLOR = color;
        applyText();
    }

    public int getTextShadowColor() {
        return info.SHADOW_COLOR;
    }

    public int getTextShadowProg() {
        return info.SHADOW_PROG;
    }

    /** 0..100. */
    public void setTextAlpha(int alpha) {
        info.TEXT_ALPHA = alpha;
        applyText();
    }

    public int getTextAlpha() {
        return info.TEXT_ALPHA;
    }

    /** A plain colour replaces any background drawable. */
    public void setBgColor(int color) {
        info.BG_COLOR = color;
        info.BG_DRAWABLE = "0";
        applyBackground();
    }

    public int getBgColor() {
        return info.BG_COLOR;
    }

    public String getBgDrawable() {
        return info.BG_DRAWABLE;
    }

    public int getBgAlpha() {
        return info.BG_ALPHA;
    }

    /** Paints the text with the shader instead of its colour. */
    public void setGradient(Shader shader) {
        text.getPaint().setShader(shader);
        text.invalidate();
    }

    /** Vertical shadow offset in px. */
    public void setTopBottomShadow(int offset) {
        topBottomShadow = offset;
        applyText();
    }

    /** Horizontal shadow offset in px. */
    public void setLeftRightShadow(int offset) {
        leftRightShadow = offset;
        applyText();
    }
}
