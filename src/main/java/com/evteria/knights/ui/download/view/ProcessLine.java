/*
 * Draws a flat progress bar as two rectangles: a translucent white background across the whole
 * view and a yellow fill from the left edge. The width of the fill is the stored fraction of the
 * view width. setPercent clamps the fraction and triggers a redraw.
 */
package com.evteria.knights.ui.download.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度线，percent 为 0 到 1 的比例
 */
public class ProcessLine extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private float percent;

    public ProcessLine(Context context) {
        this(context, null);
    }

    public ProcessLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0x33ffffff);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0xffffda44);
    }

    public void setPercent(float percent) {
        // Clamped to 0 to 1, so 1.4 becomes 1 and -0.2 becomes 0. The fill never passes the right
        // edge or draws backwards.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        // The fill width scales with the view. For example, a width of 200 and percent 0.25 fill x
        // from 0 to 50.
        canvas.drawRect(0, 0, getWidth() * percent, getHeight(), progressPaint);
    }
}
