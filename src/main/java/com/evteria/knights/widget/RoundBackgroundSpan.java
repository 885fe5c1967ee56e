/*
 * Replaces a run of text with the same characters drawn in a fixed colour and size inside a
 * rounded outline, sized from app resources rather than the surrounding paint. getSize measures
 * the text with the span's own paint and caches the width. draw then uses that width for the
 * outline and the text's centre, so draw relies on getSize having run first for the same range.
 * The paint passed in by the layout is ignored in both methods.
 */
package com.evteria.knights.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

public class RoundBackgroundSpan extends ReplacementSpan {
    private Paint textPaint;
    private Paint strokePaint;
    private int padding;
    private float cornerRadius;

    /**
     * Set by getSize and zero until it runs.
     */
    private int textWidth;
    private int totalWidth = -1;

    public RoundBackgroundSpan() {
        super();
        initPaints();
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setColor(KnightsApp.getAppContext().getResources().getColor(R.color.color_ffda44));
        // COMPLEX_UNIT_PX returns the value unchanged, so the text size is simply the dimension's
        // pixel size.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.text_font_size_34),
                KnightsApp.getAppContext().getResources().getDisplayMetrics()));
        // Centre alignment makes the x given to drawText the middle of the text, not its left
        // edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(KnightsApp.getAppContext().getResources().getColor(R.color.color_ffda44));

        cornerRadius = KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_8);
        padding = KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_4);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
        textWidth = (int) textPaint.measureText(text, start, end);
        // Adds a fixed gap to the reported width; the outline in draw spans only textWidth, so the
        // extra space lies to its right, and fm is left untouched so line height is unaffected.
        totalWidth = textWidth + KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_10);
        return totalWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The outline spans the span paint's ascent to descent, shifted up by padding like the
        // text baseline below; with baseline y 100 and padding 4 the text sits at 96.
        RectF r = new RectF(x, y + textPaint.ascent() - padding, x + textWidth, y + textPaint.descent() - padding);
        canvas.drawRoundRect(r, cornerRadius, cornerRadius, strokePaint);
        // textWidth / 2 is integer division, so an odd width puts the centre half a pixel left.
        canvas.drawText(text, start, end, x + textWidth / 2, y - padding, textPaint);
    }
}
