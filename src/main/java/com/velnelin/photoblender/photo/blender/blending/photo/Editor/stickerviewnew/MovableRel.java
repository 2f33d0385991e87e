package com.velnelin.photoblender.photo.blender.blending.photo.Editor.stickerviewnew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnelin.photoblender.photo.blender.blending.photo.Editor.R;

/**
 * What AutofitTextRel and ResizableStickerView share: a box placed by x/y in its parent
 * (txt_stkr_rel), a content view inset by half a handle, and a border with three handles
 * (delete top-left, rotate top-right, scale bottom-right) that are drawn only while the border is
 * visible, i.e. while the box is selected. Dragging the box moves it, the rotate handle turns it
 * about its centre, the scale handle resizes it about its centre, and the delete handle removes
 * it from its parent. Any touch first brings it to the front, so it is its parent's last child,
 * and a touch on the body selects it, right after the down is reported.
 * Each gesture reports down, move and up through {@link #fire}.
 */
abstract class MovableRel extends RelativeLayout {

    static final int TOUCH = 0, ROTATE = 1, SCALE = 2, DELETE = 3, DOUBLE_TAP = 4;
    static final int DOWN = 0, MOVE = 1, UP = 2;

    final int handleSize;
    /** Largest width and height the scale handle may reach; 0 means no limit. */
    int maxWidth, maxHeight;
    private final ImageView deleteHandle, rotateHandle, scaleHandle;
    private final Paint borderPaint = new Paint();
    private boolean borderVisible;

    private int gesture, startWidth, startHeight;
    private float startX, startY, startRotation, downX, downY, startAngle, startDistance;
    private boolean moved, secondTap;
    private long lastTapTime;

    MovableRel(Context context) {
        super(context);
        handleSize = ImageUtils.dpToPx(context, 24);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ImageUtils.dpToPx(context, 1));
        borderPaint.setColor(0xFFFFA000);
        deleteHandle = addHandle(R.drawable.handle_delete, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        rotateHandle = addHandle(R.drawable.handle_rotate, ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP);
        scaleHandle = addHandle(R.drawable.handle_scale, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);
        setOnTouchListener(gestures);
        rotateHandle.setOnTouchListener(gestures);
        scaleHandle.setOnTouchListener(gestures);
        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(MovableRel.this);
                fire(DELETE, UP);
            }
        });
        setBorderVisibility(false);
    }

    /** Calls the listener's callback for the gesture and phase. */
    abstract void fire(int gesture, int phase);

    private ImageView addHandle(int drawable, int horizontal, int vertical) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawable);
        LayoutParams params = new LayoutParams(handleSize, handleSize);
        params.addRule(horizontal);
        params.addRule(vertical);
        addView(handle, params);
        return handle;
    }

    /** Adds the content under the handles, filling the box inside the border. */
    void addContent(View content) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(content, 0, params);
    }

    /** Sizes and places the box; it works before the box has a parent. */
    void place(float x, float y, int width, int height, float rotation) {
        setLayoutParams(new LayoutParams(width, height));
        setX(x);
        setY(y);
        setRotation(rotation);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        int visibility = visible ? VISIBLE : INVISIBLE;
        deleteHandle.setVisibility(visibility);
        rotateHandle.setVisibility(visibility);
        scaleHandle.setVisibility(visibility);
        invalidate();
    }

    boolean isBorderVisible() {
        return borderVisible;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (borderVisible) {
            float inset = handleSize / 2f;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
        super.dispatchDraw(canvas);
    }

    /** Maps a point in the view's coordinates to its parent's, through the view's transform. */
    private static void toParent(View view, float[] point) {
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
    }

    private final OnTouchListener gestures = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // in the parent's coordinates, whether the event came to the box or to a handle
            float[] point = {event.getX(), event.getY()};
            if (v != MovableRel.this) toParent(v, point);
            toParent(MovableRel.this, point);
            float centreX = startX + startWidth / 2f, centreY = startY + startHeight / 2f;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    gesture = v == rotateHandle ? ROTATE : v == scaleHandle ? SCALE : TOUCH;
                    bringToFront();
                    startX = getX();
                    startY = getY();
                    startWidth = getWidth();
                    startHeight = getHeight();
                    startRotation = getRotation();
                    downX = point[0];
                    downY = point[1];
                    centreX = startX + startWidth / 2f;
                    centreY = startY + startHeight / 2f;
                    startAngle = (float) Math.toDegrees(Math.atan2(downY - centreY, downX - centreX));
                    startDistance = (float) Math.hypot(downX - centreX, downY - centreY);
                    moved = false;
                    secondTap = gesture == TOUCH && lastTapTime > 0
                            && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                    fire(gesture, DOWN);
                    if (gesture == TOUCH) setBorderVisibility(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = point[0] - downX, dy = point[1] - downY;
                    if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        break;
                    }
                    moved = true;
                    if (gesture == TOUCH) {
                        setX(startX + dx);
                        setY(startY + dy);
                    } else if (gesture == ROTATE) {
                        setRotation(startRotation - startAngle
                                + (float) Math.toDegrees(Math.atan2(point[1] - centreY, point[0] - centreX)));
                    } else {
                        float scale = (float) Math.hypot(point[0] - centreX, point[1] - centreY) / startDistance;
                        scale = Math.max(scale, 2f * handleSize / Math.min(startWidth, startHeight));
                        // within the parent (a RelativeLayout clips a larger child) and maxWidth x maxHeight
                        View parent = (View) getParent();
                        scale = Math.min(scale, Math.min((float) parent.getWidth() / startWidth,
                                (float) parent.getHeight() / startHeight));
                        if (maxWidth > 0 && maxHeight > 0) {
                            scale = Math.min(scale, Math.min((float) maxWidth / startWidth, (float) maxHeight / startHeight));
                        }
                        int width = Math.round(startWidth * scale), height = Math.round(startHeight * scale);
                        ViewGroup.LayoutParams params = getLayoutParams();
                        params.width = width;
                        params.height = height;
                        setLayoutParams(params);
                        setX(centreX - width / 2f);
                        setY(centreY - height / 2f);
                    }
                    fire(gesture, MOVE);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    fire(gesture, UP);
                    if (gesture == TOUCH && !moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // a tap; it is the second of a double tap when it came down soon after the first
                        lastTapTime = secondTap ? 0 : event.getEventTime();
                        if (secondTap) fire(DOUBLE_TAP, UP);
                    }
                    break;
            }
            return true;
        }
    };
}
