/*
 * Draws an image span centred vertically on the text line instead of sitting on the baseline. In
 * draw, the drawable is shifted so that its vertical middle lands halfway between the line's
 * ascent and descent.
 */
package com.evteria.knights.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 替换图片，让其相对文字垂直居中
 */

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text centre is the average of the baseline plus descent and the baseline plus
        // ascent, and half the drawable height is subtracted from it. For example, y=100,
        // ascent=-40, descent=10 gives a centre of 85; a drawable with bounds.bottom=30 is drawn
        // at 70, spanning 70 to 100.
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);

        // Saving and restoring the canvas keeps this translation from shifting whatever is drawn
        // after the span.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
