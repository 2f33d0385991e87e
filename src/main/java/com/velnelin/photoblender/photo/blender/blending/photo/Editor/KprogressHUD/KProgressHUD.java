/*
 * Builds the whole HUD in the constructor: a non-cancellable untitled Dialog whose content is a
 * rounded translucent box, holding a label that stays hidden until it is given text. The
 * builder-style setters return the same instance, so calls chain from create to show. setStyle
 * inserts the spinner above the label, and setDimAmount switches on dimming behind the window,
 * which starts at 0. The caller must call dismiss itself.
 */
package com.velnelin.photoblender.photo.blender.blending.photo.Editor.KprogressHUD;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal progress HUD: a spinner and a label in a dark box over a dimmed screen. The user
 * cannot cancel it; the caller dismisses it.
 */
public class KProgressHUD {

    /**
     * SPIN_DETERMINATE is the only style; it adds a ProgressBar.
     */
    public enum Style {
        SPIN_DETERMINATE
    }

    private Dialog mDialog;
    private LinearLayout mBox;
    private TextView mLabel;

    public KProgressHUD(Context context) {
        mDialog = new Dialog(context);
        // Window features must be requested before setContentView, so this comes first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);

        float density = context.getResources().getDisplayMetrics().density;
        // 20dp in pixels, for example 60px at density 3; the label gets half of that, 30px, above
        // it.
        int padding = (int) (20 * density);
        mBox = new LinearLayout(context);
        mBox.setOrientation(LinearLayout.VERTICAL);
        mBox.setGravity(Gravity.CENTER);
        mBox.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * density);
        mBox.setBackground(background);

        mLabel = new TextView(context);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setPadding(0, padding / 2, 0, 0);
        mLabel.setVisibility(TextView.GONE);
        mBox.addView(mLabel);

        mDialog.setContentView(mBox);
        Window window = mDialog.getWindow();
        // A transparent window background, so only the rounded box shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // No dimming until setDimAmount is called.
        window.setDimAmount(0f);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        if (style == Style.SPIN_DETERMINATE) {
            // Inserted at index 0 so the spinner sits above the label.
            mBox.addView(new ProgressBar(mBox.getContext()), 0);
        }
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel.setText(label);
        mLabel.setVisibility(TextView.VISIBLE);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        Window window = mDialog.getWindow();
        // The dim amount takes effect only with FLAG_DIM_BEHIND set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD show() {
        mDialog.show();
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
