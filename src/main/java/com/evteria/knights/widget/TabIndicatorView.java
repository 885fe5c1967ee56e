/*
 * Row of tab views that paints a sliding rounded indicator bar under the selected tab, plus an
 * underline along its bottom edge. A caller reports scroll progress through setScrollPosition, and
 * onDraw moves the bar between the current and next tab by the fractional offset, blending their
 * colours when they differ. Colours come from a caller-supplied TabColorizer when set, otherwise
 * from a built-in palette that cycles through a colour array. setColors drops any colorizer so the
 * palette applies again. The size setters only store values and do not invalidate, so they take
 * effect at the next redraw.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class TabIndicatorView extends LinearLayout {
    private final int baseColor;
    private final ColorPalette palette;
    private final Paint indicatorPaint;
    private final Paint underlinePaint;

    private ViewPagerScrollTabBar.TabColorizer colorProvider;

    private int indicatorHeight;

    private int horizontalPadding = 0;
    private int cornerRadius;
    private RectF indicatorRect;
    private int selectedPosition;
    private float positionOffset;
    private final int underlineHeight;

    TabIndicatorView(Context context) {
        this(context, null);
    }

    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; clearing this flag lets the indicator and
        // underline paint.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        // An alpha of 38 out of 255 makes the underline a faint version of the theme's foreground
        // colour.
        this.baseColor = withAlpha(typedValue.data, (byte) 38);
        this.palette = new ColorPalette();
        // A single default colour, so every position maps to it until setColors or a colorizer
        // replaces it.
        this.palette.setColors(new int[]{-13388315});
        // Zero times density is zero, so the underline rectangle drawn in onDraw has no height.
        this.underlineHeight = ((int) (0.0F * density));
        this.underlinePaint = new Paint();
        this.underlinePaint.setColor(this.baseColor);
        // Default bar height of 3 dp converted to pixels.
        this.indicatorHeight = ((int) (3.0F * density));
        this.indicatorPaint = new Paint();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    void setColorProvider(ViewPagerScrollTabBar.TabColorizer colorizer) {
        this.colorProvider = colorizer;
        invalidate();
    }

    /**
     * Needs at least one colour, since the palette indexes by position modulo the array length.
     */
    void setColors(int... colors) {
        this.colorProvider = null;
        this.palette.setColors(colors);
        invalidate();
    }

    /**
     * position is the left tab of the pair being scrolled between, and positionOffset is treated
     * as the fraction of the way toward the next one.
     */
    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();

        ViewPagerScrollTabBar.TabColorizer tabColorizer;
        if (this.colorProvider != null) {
            tabColorizer = this.colorProvider;
        } else {
            tabColorizer = this.palette;
        }

        if (childCount > 0) {
            View selectedTab = getChildAt(this.selectedPosition);
            // A position past the last child returns early, drawing neither the bar nor the
            // underline.
            if (selectedTab == null) {
                return;
            }
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            int width = right - left;

            int color = tabColorizer.getIndicatorColor(this.selectedPosition);
            // Interpolation applies only when moving toward an existing next tab; on the last tab
            // the bar stays put.
            if ((this.positionOffset > 0.0F) && (this.selectedPosition < getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(this.selectedPosition + 1);
                if (color != nextColor) {
                    // blendColors weights its first argument by the ratio, so at offset 0.25 the
                    // colour is 25% next tab and 75% current tab.
                    color = blendColors(nextColor, color, this.positionOffset);
                }
                View nextTab = getChildAt(this.selectedPosition + 1);
                // Linear slide between the two tabs' edges: left 0, next left 200 and offset 0.5
                // give 100.
                left = (int) (left + this.positionOffset * (nextTab.getLeft() - left));
                right = (int) (right + this.positionOffset * (nextTab.getRight() - right));
            }
            this.indicatorPaint.setColor(color);

            // Uses the selected tab's own width, so horizontalPadding acts as the bar's target
            // width: with width 200 and horizontalPadding 60, 70 is trimmed from each side; if the
            // tab is no wider, nothing is trimmed.
            int paddingRange = 0;
            if (width > horizontalPadding) {
                paddingRange = (width - horizontalPadding) / 2;
            }

            // Created once and then reused, so later draws allocate no new rectangle.
            if (indicatorRect == null) {
                indicatorRect = new RectF(left + paddingRange, height - indicatorHeight, right - paddingRange, height);
            } else {
                indicatorRect.set(left + paddingRange, height - indicatorHeight, right - paddingRange, height);
            }

            canvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, indicatorPaint);
        }
        canvas.drawRect(0.0F, height - this.underlineHeight, getWidth(), height, this.underlinePaint);
    }

    private static int blendColors(int color1, int color2, float ratio) {
        // Alpha is not blended; Color.rgb makes the result fully opaque.
        float inverseRatio = 1.0F - ratio;
        float r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio;
        float g = Color.green(color1) * ratio + Color.green(color2) * inverseRatio;
        float b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private static class ColorPalette implements ViewPagerScrollTabBar.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Cycles through the colours, so with three colours position 4 uses index 1.
            return colors[(position % colors.length)];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }


    }
}
