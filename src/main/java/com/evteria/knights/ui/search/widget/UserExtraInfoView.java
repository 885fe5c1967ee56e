/*
 * Draws three label-and-number pairs (fans, games, comments) on one line straight onto the canvas,
 * without child views. setCounts stores the numbers as strings and calls invalidate. onDraw then
 * moves a shared cursor left to right, with drawLabel and drawValue each placing one string and
 * leaving endX at its right edge. The gap is itemSpacing inside a pair and groupSpacing between
 * pairs.
 */
package com.evteria.knights.ui.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evteria.knights.R;

public class UserExtraInfoView extends View {

    private TextPaint labelPaint;
    private TextPaint valuePaint;
    private Paint.FontMetrics labelFontMetrics;
    private Paint.FontMetrics valueFontMetrics;

    /**
     * Set only by setCounts. drawValue calls length() on them, so setCounts must run before the
     * first draw.
     */
    private String fansCount;
    private String gameCount;
    private String commentCount;

    private String fansLabel;
    private String gameLabel;
    private String commentLabel;
    private Rect textBounds;
    private RectF textRect;

    private int labelHeight;
    private int valueHeight;
    private int lineHeight;
    private int itemSpacing;
    private int groupSpacing;

    /**
     * Drawing cursor shared by onDraw and the two draw helpers, reset at the start of every
     * onDraw.
     */
    private int offsetX;
    private int offsetY;
    private int endX;
    private int bottomY;


    public UserExtraInfoView(Context context) {
        super(context);
        initPaints();
    }

    public UserExtraInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        loadDimens();
        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the text size is the
        // dimension's pixel value.
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.text_font_size_32), getResources().getDisplayMetrics()));
        labelPaint.setColor(getResources().getColor(R.color.color_white_trans_60));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelFontMetrics = labelPaint.getFontMetrics();
        // Full text height from ascent to descent, rounded up, used to centre text vertically
        // within lineHeight.
        labelHeight = (int) Math.ceil(labelFontMetrics.descent - labelFontMetrics.ascent);

        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.text_font_size_32), getResources().getDisplayMetrics()));
        valuePaint.setColor(getResources().getColor(R.color.color_ff4f00));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valueFontMetrics = valuePaint.getFontMetrics();
        valueHeight = (int) Math.ceil(valueFontMetrics.descent - valueFontMetrics.ascent);

        fansLabel = getResources().getString(R.string.fans);
        gameLabel = getResources().getString(R.string.game);
        commentLabel = getResources().getString(R.string.comment);

        textBounds = new Rect();
        textRect = new RectF();
    }

    private void loadDimens() {
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.main_padding_7);
        groupSpacing = getResources().getDimensionPixelSize(R.dimen.main_padding_50);
        lineHeight = getResources().getDimensionPixelSize(R.dimen.view_dimen_42);
    }

    public void setCounts(int fansCount, int gameCount, int commentCount) {
        this.fansCount = "" + fansCount;
        this.gameCount = "" + gameCount;
        this.commentCount = "" + commentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        offsetX = 0;
        offsetY = 0;
        endX = 0;
        bottomY = 0;

        drawLabel(canvas, fansLabel);
        // Example: a 40-pixel label drawn at x 0 ends at 40. Its value starts at 40 plus
        // itemSpacing, and the next label starts groupSpacing after that value's end.
        offsetX = endX + itemSpacing;
        drawValue(canvas, fansCount);
        offsetX = endX + groupSpacing;

        drawLabel(canvas, gameLabel);
        offsetX = endX + itemSpacing;
        drawValue(canvas, gameCount);
        offsetX = endX + groupSpacing;

        drawLabel(canvas, commentLabel);
        offsetX = endX + itemSpacing;
        drawValue(canvas, commentCount);
        offsetX = endX + groupSpacing;
    }

    private void drawLabel(Canvas canvas, String label) {
        // Set only on the first call of each onDraw, while offsetY is still 0, so bottomY equals
        // labelHeight for all six strings.
        if (bottomY == 0) {
            bottomY = labelHeight + offsetY;
        }

        labelPaint.getTextBounds(label, 0, label.length(), textBounds);

        int width = textBounds.width();

        // Centres text of height labelHeight within lineHeight: with lineHeight 42 and labelHeight
        // 30, offsetY is 6.
        offsetY = (lineHeight - labelHeight) / 2;
        endX = width + offsetX;

        // The rect spans the measured text width. The paint uses centre alignment, so the text is
        // drawn at the rect's centre X.
        textRect.set(offsetX, offsetY, endX, bottomY);

        // (bottomY + offsetY) / 2 uses integer division. With bottomY 30, offsetY 6, descent 7 and
        // ascent -28, the baseline is 18 - 7 + 17.5 + 1 = 29.5.
        float baseLine = (bottomY + offsetY) / 2 - labelFontMetrics.descent + (labelFontMetrics.descent - labelFontMetrics.ascent) / 2 + 1;


        canvas.drawText(label, textRect.centerX(), baseLine, labelPaint);
    }

    private void drawValue(Canvas canvas, String value) {
        if (bottomY == 0) {
            bottomY = labelHeight + offsetY;
        }

        valuePaint.getTextBounds(value, 0, value.length(), textBounds);

        int width = textBounds.width();

        // Same placement as drawLabel but using valueHeight, while bottomY still comes from the
        // label height.
        offsetY = (lineHeight - valueHeight) / 2;
        endX = width + offsetX;

        textRect.set(offsetX, offsetY, endX, bottomY);

        float baseLine = (bottomY + offsetY) / 2 - valueFontMetrics.descent + (valueFontMetrics.descent - valueFontMetrics.ascent) / 2 + 1;


        canvas.drawText(value, textRect.centerX(), baseLine, valuePaint);
    }
}
