/*
 * Draws a dashed vertical line down the horizontal center of the view, spanning its full height.
 * init builds the paint once, with a 1dp stroke and 3dp dashes separated by 3dp gaps, all
 * converted to pixels through the display density. onLayout records the bounds, and onDraw derives
 * the line's x position and length from them.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.evteria.knights.R;

public class VerticalDashView extends View {
    private Paint linePaint;
    private Rect bounds;

    public VerticalDashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Renders this view in a software layer so the dash path effect is applied by the software
        // canvas when the line is drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        float lineMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
        float lineLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.color_516277));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(new DashPathEffect(new float[]{lineLength, lineMargin}, 0));
        bounds = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These values are relative to the parent; only their differences (width and height) are
        // used when drawing.
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Local x of the center: left 40 and right 60 give x = 10.
        float x = (bounds.right - bounds.left) / 2.0f;
        canvas.drawLine(x, 0, x, 0 + (bounds.bottom - bounds.top), linePaint);
    }
}
