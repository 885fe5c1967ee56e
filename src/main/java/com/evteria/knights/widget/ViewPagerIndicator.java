/*
 * Draws a row of white dots plus a separately laid-out highlight dot that slides between them to
 * track pager scrolling. The view's size comes from radius, padding and itemCount.
 * setScrollPosition stores a page index and fractional offset and requests a layout, and onLayout
 * places the highlight child at the matching x. Each dot slot is itemWidth = 2 * radius + padding
 * pixels wide, and the setters keep itemWidth consistent with the other two values.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evteria.knights.R;

public class ViewPagerIndicator extends LinearLayout {
    private int position;
    private float offset;


    private int itemCount = 5;


    private int padding = 10;
    private int radius = 10;
    /**
     * Width of one slot: with the defaults, 2 * 10 + 10 = 30 pixels.
     */
    private int itemWidth = radius * 2 + padding;

    private Paint paint;
    private View dot;
    private Context context;


    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        position = 0;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);

        dot = new IndicatorDot(context);
        addView(dot);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        requestLayout();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        itemWidth = radius * 2 + padding;
        requestLayout();
    }

    public void setPadding(int padding) {
        this.padding = padding;
        itemWidth = radius * 2 + padding;
        requestLayout();
    }

    public void setScrollPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measured size regardless of the measure specs; the defaults give width 10 +
        // 30 * 5 = 160 and height 20 + 20 = 40.
        setMeasuredDimension(padding + (radius * 2 + padding) * itemCount, radius * 2 + padding * 2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Fractional positions slide the dot between circles: position 1 and offset 0.5 give left
        // 10 + 30 * 1.5 = 55 and right 30 * 2.5 = 75. The dot is then centered at 65, halfway
        // between the circles at 50 and 80.
        dot.layout((int) (padding + itemWidth * (position + offset)), padding, (int) (itemWidth * (position + 1 + offset)), padding + radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < itemCount; i++) {
            // Circle i is centered at radius + padding + i * itemWidth, which gives 20, 50 and 80
            // with the defaults.
            canvas.drawCircle(radius + padding + radius * 2 * i + padding * i, radius + padding, radius, paint);
        }
    }

    private class IndicatorDot extends View {
        private Paint dotPaint;

        public IndicatorDot(Context context) {
            super(context);
            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setColor(getResources().getColor(R.color.color_ffda44));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(radius * 2, radius * 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle(radius, radius, radius, dotPaint);
        }
    }
}
