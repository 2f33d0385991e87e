/*
 * Shrinks the field's text one pixel at a time, from the size it was built with, until a
 * StaticLayout of the whole text fits the inner height. The search runs again on every text change
 * and every resize, and always starts from the full size.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An EditText whose text size shrinks from the size set in XML, down to 8sp, until the whole text
 * fits the field's height, and grows back as text is removed.
 */
@SuppressWarnings("deprecation")
public class AutoFitEditText extends EditText {

    /**
     * Read once in the constructor, so it keeps the XML size; because every fit starts here,
     * removing text lets the size grow back.
     */
    private final float maxTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the first layout the width and height are 0, including during the super
        // constructor, when maxTextSize is still 0; onSizeChanged runs fit again once a size
        // exists.
        if (width <= 0 || height <= 0) return;
        // 8sp in pixels, for example 16.5px when the scaled density is 2.0625.
        float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        // A copy, so that trial sizes never touch the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        for (; size > minTextSize; size--) {
            paint.setTextSize(size);
            if (new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true).getHeight() <= height) {
                break;
            }
        }
        // The loop can stop one step below the minimum: with max 48 and min 16.5 it tries 17, then
        // drops to 16 and exits, and this clamps the size back to 16.5.
        size = Math.max(size, minTextSize);
        // setTextSize re-lays out the view, so it is skipped when the size is already right.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
