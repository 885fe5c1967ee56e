/*
 * Draws a single row of rounded, outlined text tags straight onto the canvas and reports which tag
 * a tap landed on. onDraw lays the tags out left to right and stops at the first one that would
 * pass maxWidth. It records each drawn rectangle in tagRects, whose list index matches the tag
 * index. isTap later hit-tests the finger-up point against those rectangles. Paints, colors and
 * sizes come from styled attributes and resources read in the constructor, and setTags supplies
 * the data.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏标签的View
 */
public class GameTagView extends View {
    private TextPaint textPaint;
    private Paint backgroundPaint;
    private Paint strokePaint;
    private List<String> tags;
    private Rect textBounds;
    private int minTagHeight;
    private int textHeight;
    private int cornerRadius;
    private int tagTop;
    private int tagRight;
    private int tagBottom;
    private int horizontalPadding;
    private int verticalPadding;
    private int tagSpacing;
    private Paint.FontMetrics fontMetrics;
    private int currentX;
    private TagClickListener clickListener;
    private float downX;
    private float downY;
    /**
     * Rectangles of the tags drawn in the last onDraw, in tag order; filled only there and read by
     * isTap, so it is empty until the view has drawn.
     */
    private List<RectF> tagRects;
    /**
     * Right-edge limit in pixels: a tag whose right edge would exceed it is not drawn, and neither
     * is any tag after it.
     */
    private int maxWidth;
    /**
     * When false, the first tag gets only the outline and no background fill.
     */
    private boolean allNeedBackground = true;

    public GameTagView(Context context) {
        this(context, null);
    }

    public GameTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        initDimens();
        // Attribute indices 0, 1 and 2 of the GameTagView styleable are read as the background,
        // outline and text colors, each with a resource default; the array is recycled at the end
        // of this method.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GameTagView);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(typedArray.getColor(2, getResources().getColor(R.color.color_black_trans_60)));
        // Applying COMPLEX_UNIT_PX returns the value unchanged, so the text size equals the
        // resource dimension in pixels.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_30), getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = textPaint.getFontMetrics();
        // Line height from the font metrics, rounded up; used to place every tag vertically.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(typedArray.getColor(1, getResources().getColor(R.color.color_black_trans_10)));
        backgroundPaint = new Paint();
        int backgroundColor = typedArray.getColor(0, getResources().getColor(R.color.color_black_trans_5));
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        textBounds = new Rect();
        tagRects = new ArrayList<>();
        maxWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_600);
        typedArray.recycle();
    }

    public void setGameTagClickListener(TagClickListener clickListener) {
        this.clickListener = clickListener;
        // Making the view clickable keeps it receiving the rest of a gesture after ACTION_DOWN, so
        // ACTION_UP reaches onTouchEvent.
        this.setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A finger-up that counts as a tap on a tag is consumed here; otherwise the
                // default View handling runs.
                if (isTap(e)) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }


    /**
     * Returns true only when the finger moved less than the system touch slop on both axes, the up
     * point lies inside a drawn tag and a listener is set; the listener gets the text of the first
     * matching tag.
     */
    private boolean isTap(MotionEvent e) {
        boolean isTapped = false;
        final float upX = e.getX();
        final float upY = e.getY();
        if (Math.abs(upX - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                Math.abs(upY - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            for (int i = 0; i < tagRects.size(); i++) {
                RectF rectF = tagRects.get(i);
                if (rectF.contains(upX, upY)) {
                    if (clickListener != null) {
                        clickListener.onTagClick(tags.get(i));
                        isTapped = true;
                        break;
                    }
                }
            }
        }
        return isTapped;
    }

    public void setTagBackground(int color) {
        backgroundPaint.setColor(color);
    }

    public void setTagTextColor(int color) {

        textPaint.setColor(color);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setAllNeedBackground(boolean allNeedBackground) {
        this.allNeedBackground = allNeedBackground;
    }

    private void initDimens() {
        minTagHeight = getResources().getDimensionPixelOffset(R.dimen.view_dimen_46);
        cornerRadius = getResources().getDimensionPixelOffset(R.dimen.view_dimen_100);
        horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.main_padding_20);
        verticalPadding = getResources().getDimensionPixelOffset(R.dimen.main_padding_4);
        tagSpacing = getResources().getDimensionPixelOffset(R.dimen.main_padding_26);
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        tagRects.clear();
        // Hit rectangles are cleared at once, so taps before the next draw match nothing; a redraw
        // is requested only for a non-empty list.
        if (!AppUtils.isListEmpty(this.tags)) {
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!AppUtils.isListEmpty(this.tags)) {
            currentX = 0;
            tagTop = 0;
            tagRight = 0;
            tagBottom = 0;
            tagRects.clear();
            for (int i = 0; i < tags.size(); i++) {
                RectF rectF = new RectF();
                String tag = tags.get(i);
                textPaint.getTextBounds(tag, 0, tag.length(), textBounds);
                int textWidth = textBounds.width();

                // Vertical placement is the same for every tag: the text box is centered in
                // minTagHeight, e.g. a height of 46 px and text of 32 px give a top of 7, and the
                // rectangle extends verticalPadding above and below.
                tagTop = (minTagHeight - textHeight) / 2;
                // Width is the text width plus horizontal padding on both sides; e.g. at currentX
                // 0 with 60 px of text and 20 px of padding, tagRight is 100, and the next tag
                // starts at 100 plus tagSpacing.
                tagRight = currentX + textWidth + 2 * horizontalPadding;
                if (i == 0) {
                    tagBottom = tagTop + textHeight;
                }

                rectF.set(currentX, tagTop - verticalPadding, tagRight, tagBottom + verticalPadding);
                // Layout is a single row: the first tag that overflows ends the loop, so neither
                // it nor any later tag is drawn or hit-testable.
                if (tagRight > maxWidth) {
                    break;
                }

                if (allNeedBackground) {
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
                } else if (i != 0) {
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
                }

                tagRects.add(rectF);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint);
                // Baseline that centers the glyph box between tagTop and tagBottom; the sum is
                // halved with integer division before the font metric terms are applied.
                float textY = (tagTop + tagBottom) / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2 + 1;
                canvas.drawText(tag, rectF.centerX(), textY, textPaint);
                currentX = tagRight + tagSpacing;
                tagTop = 0;
            }
        }
    }

    public interface TagClickListener {
        void onTagClick(String tag);
    }
}
