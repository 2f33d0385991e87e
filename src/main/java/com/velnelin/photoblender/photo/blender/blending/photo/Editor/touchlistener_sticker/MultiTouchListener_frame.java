package com.velnelin.photoblender.photo.blender.blending.photo.Editor.touchlistener_sticker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move the view it is set on with one finger, and pinch-scale and rotate it with
 * two, by changing the view's own translation, scale and rotation. Finger positions are taken in
 * the parent's coordinates, so they stay put while the view moves under them.
 */
public class MultiTouchListener_frame implements View.OnTouchListener {

    /** At the last change of fingers: their centre, distance and angle, and the view's transform. */
    private float[] start;
    private float startTranslationX, startTranslationY, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
                start = fingers(view, event, lifted);
                startTranslationX = view.getTranslationX();
                startTranslationY = view.getTranslationY();
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                float[] now = fingers(view, event, -1);
                view.setTranslationX(startTranslationX + now[0] - start[0]);
                view.setTranslationY(startTranslationY + now[1] - start[1]);
                if (now[2] > 0 && start[2] > 0) {
                    view.setScaleX(startScale * now[2] / start[2]);
                    view.setScaleY(startScale * now[2] / start[2]);
                    view.setRotation(startRotation + now[3] - start[3]);
                }
                break;
        }
        return true;
    }

    /**
     * The centre of the first two fingers still down (skipping the one at index lifted), their
     * distance and their angle in degrees, in the parent's coordinates; distance 0 for one finger.
     */
    private static float[] fingers(View view, MotionEvent event, int lifted) {
        float[] points = new float[4];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i == lifted) continue;
            points[2 * count] = event.getX(i);
            points[2 * count + 1] = event.getY(i);
            count++;
        }
        view.getMatrix().mapPoints(points);
        for (int i = 0; i < 4; i += 2) {
            points[i] += view.getLeft();
            points[i + 1] += view.getTop();
        }
        if (count < 2) {
            return new float[]{points[0], points[1], 0, 0};
        }
        float dx = points[2] - points[0], dy = points[3] - points[1];
        return new float[]{(points[0] + points[2]) / 2, (points[1] + points[3]) / 2,
                (float) Math.hypot(dx, dy), (float) Math.toDegrees(Math.atan2(dy, dx))};
    }
}
