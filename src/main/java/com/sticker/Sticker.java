package com.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/** Something drawn on a StickerView, placed, moved and scaled there by its matrix. */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in its own coordinates, from 0,0 to its width and height. */
    protected abstract void draw(Canvas canvas);

    public void drawOn(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        draw(canvas);
        canvas.restore();
    }

    /** The corners on the view: top-left, top-right, bottom-right and bottom-left, x then y. */
    public float[] getMappedCorners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
