/*
 * One list holds the stickers. Its order is the drawing order, and hit-testing runs it in reverse,
 * so the sticker added last is on top and is touched first. One sticker at a time is the handled
 * one: addSticker sets it, a touch-down replaces it and a delete clears it. onTouchEvent steps
 * through Mode, and each move rebuilds the matrix from a snapshot taken when the gesture started,
 * so the changes don't build up from move to move.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sticker.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows stickers over the picture. A touch picks the topmost sticker under it; dragging moves it,
 * two fingers scale it, and the delete icon at its top-left corner removes it. The border and the
 * icons are drawn only while shown.
 */
public class StickerView extends View {
    /**
     * Every method has an empty default, so a listener overrides only what it needs.
     */
    public interface OnStickerOperationListener {
        default void onStickerAdded(Sticker sticker) {
        }

        default void onStickerClicked(Sticker sticker) {
        }

        default void onStickerDeleted(Sticker sticker) {
        }

        default void onStickerTouchedDown(Sticker sticker) {
        }

        default void onStickerDragFinished(Sticker sticker) {
        }

        default void onStickerDoubleTapped(Sticker sticker) {
        }

        default void onNothingSelected() {
        }

        default void onStickerZoomFinished(Sticker sticker) {
        }
    }

    /**
     * DELETE means the touch began on the delete icon. ZOOM replaces DRAG when a second finger
     * goes down.
     */
    private enum Mode {NONE, DRAG, ZOOM, DELETE}

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;
    private OnStickerOperationListener listener = new OnStickerOperationListener() {
    };
    private Sticker handlingSticker;
    private Sticker lastClickedSticker;
    private long lastClickTime;
    private boolean showBorder;
    private boolean showIcons;
    private Mode mode = Mode.NONE;
    /**
     * These hold the down point, used for drags and tap detection, and the pinch centre and finger
     * distance taken when the second finger went down.
     */
    private float downX, downY, midX, midY, oldDistance;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        iconPaint.setColor(Color.RED);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    /** Centres the sticker, shrunk to at most half the view, and makes it the handled one. */
    public void addSticker(Sticker sticker) {
        if (getWidth() > 0 && getHeight() > 0) {
            // The scale is the smaller of the fits to half the width and half the height, capped
            // at 1. For example, an 800 by 200 sticker in a 1080 by 1920 view gets min(1, 0.675,
            // 4.8) = 0.675.
            float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
            sticker.getMatrix().setScale(scale, scale);
            // This centres the scaled size: 540 by 135 in that example gives an offset of 270,
            // 892.5. With a zero view size, before layout, the matrix is left as it was.
            sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                    (getHeight() - sticker.getHeight() * scale) / 2f);
        }
        stickers.add(sticker);
        handlingSticker = sticker;
        listener.onStickerAdded(sticker);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.drawOn(canvas);
        }
        if (handlingSticker == null) {
            return;
        }
        // The corners come as x,y pairs in order around the box, so each segment below joins one
        // corner to the next and the last corner back to the first.
        float[] c = handlingSticker.getMappedCorners();
        if (showBorder) {
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                    c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, borderPaint);
        }
        if (showIcons) {
            canvas.drawCircle(c[0], c[1], iconRadius, iconPaint);
        }
    }

    private boolean onDeleteIcon(float x, float y) {
        if (!showIcons || handlingSticker == null) {
            return false;
        }
        float[] c = handlingSticker.getMappedCorners();
        // The hit area is a circle of iconRadius, 12 dp, around the mapped top-left corner, so it
        // follows the sticker's moves and scaling.
        return Math.hypot(x - c[0], y - c[1]) <= iconRadius;
    }

    private Sticker findStickerAt(float x, float y) {
        // The search runs from the end of the list, which is drawn last and so lies on top.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (onDeleteIcon(x, y)) {
                    mode = Mode.DELETE;
                    return true;
                }
                handlingSticker = findStickerAt(x, y);
                if (handlingSticker == null) {
                    mode = Mode.NONE;
                    listener.onNothingSelected();
                } else {
                    mode = Mode.DRAG;
                    downMatrix.set(handlingSticker.getMatrix());
                    listener.onStickerTouchedDown(handlingSticker);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger starts a zoom, and only while a sticker is handled. The
                // matrix is snapshotted again so the zoom starts from where the drag left the
                // sticker.
                if (handlingSticker != null && event.getPointerCount() == 2) {
                    mode = Mode.ZOOM;
                    oldDistance = distance(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    downMatrix.set(handlingSticker.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == Mode.DRAG) {
                    handlingSticker.getMatrix().set(downMatrix);
                    // Each move starts again from the snapshot and adds the whole offset. For
                    // example, a down at 100,100 and a finger now at 130,90 move the sticker by
                    // 30,-10.
                    handlingSticker.getMatrix().postTranslate(x - downX, y - downY);
                } else if (mode == Mode.ZOOM && event.getPointerCount() >= 2) {
                    // The scale is the current finger distance over the distance when the second
                    // finger went down, so 150 over 100 gives 1.5, applied about the fixed
                    // midpoint.
                    float scale = distance(event) / oldDistance;
                    handlingSticker.getMatrix().set(downMatrix);
                    handlingSticker.getMatrix().postScale(scale, scale, midX, midY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the zoom and sets mode to NONE, so the remaining
                // finger no longer drags.
                if (mode == Mode.ZOOM) {
                    listener.onStickerZoomFinished(handlingSticker);
                    mode = Mode.NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The lift must also land on the icon. Lifting elsewhere after a down on the icon
                // does nothing.
                if (mode == Mode.DELETE && onDeleteIcon(x, y)) {
                    Sticker deleted = handlingSticker;
                    stickers.remove(deleted);
                    handlingSticker = null;
                    listener.onStickerDeleted(deleted);
                } else if (mode == Mode.DRAG && Math.hypot(x - downX, y - downY) < touchSlop) {
                    if (handlingSticker == lastClickedSticker
                            && event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onStickerDoubleTapped(handlingSticker);
                    } else {
                        listener.onStickerClicked(handlingSticker);
                    }
                    lastClickedSticker = handlingSticker;
                    lastClickTime = event.getEventTime();
                } else if (mode == Mode.DRAG) {
                    listener.onStickerDragFinished(handlingSticker);
                }
                mode = Mode.NONE;
                break;
        }
        // Every event is consumed and triggers a redraw, so the view keeps receiving the rest of
        // each gesture.
        invalidate();
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
