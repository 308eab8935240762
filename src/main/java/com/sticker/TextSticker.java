/*
 * Measures and draws one line of text with its own anti-aliased paint.
 */
package com.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A line of text as a sticker. */
public class TextSticker extends Sticker {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextSticker(String text, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
    }

    @Override
    public int getWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getHeight() {
        return (int) Math.ceil(paint.getFontSpacing());
    }

    @Override
    protected void draw(Canvas canvas) {
        // Ascent is negative, so the baseline sits at -ascent, for example 30 px for an ascent of
        // -30, which puts the top of the text at y = 0.
        canvas.drawText(text, 0, -paint.ascent(), paint);
    }
}
