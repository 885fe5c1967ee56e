/*
 * Draws a wrapping row of rounded, outlined text tags and sizes its own height to fit them. After
 * measuring, getTagLines walks the tags, assigns each one a left offset and top offset, and counts
 * the lines. updateLayoutHeight turns that count into a height and posts a relayout. onDraw then
 * reads the stored offsets back for each tag. Styled attributes set the sizes and colors, with dp
 * defaults, and the colors may vary with the view's drawable state.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TagsView extends View {
    protected final int tagRadius = ScreenUtils.dpToPx(33.34f);
    protected final int tagStrokeWidth = ScreenUtils.dpToPx(0.33f);

    protected float lineSpacing;
    protected float tagSpacing;
    protected float textSize;
    protected float tagPadding;
    protected float lineHeight;

    protected List<GameInfoData.Tag> tags = new ArrayList<>();
    /**
     * Cached in onMeasure; until the first measure it is 0, so layout returns -1 lines and nothing
     * is drawn.
     */
    protected int measuredWidth = 0;
    /**
     * Last height pushed into the layout params; compared against so a relayout is posted only
     * when the height changes.
     */
    protected int contentHeight = 0;
    protected Paint paint = new Paint();
    protected ColorStateList borderColor;
    protected ColorStateList textColor;
    protected RectF tagRect = new RectF();

    public TagsView(Context context) {
        this(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagsView);
        // Attributes are read by index into the TagsView styleable; an absent attribute falls back
        // to the dp default shown.
        textSize = a.getDimension(2, ScreenUtils.dpToPx(11));
        lineHeight = a.getDimension(3, ScreenUtils.dpToPx(26.67f));
        tagPadding = a.getDimension(4, ScreenUtils.dpToPx(14));
        tagSpacing = a.getDimension(5, ScreenUtils.dpToPx(10));
        lineSpacing = a.getDimension(6, ScreenUtils.dpToPx(10));

        textColor = a.getColorStateList(1);
        // Without a text color attribute, a single-state list holding black at alpha 153 is used
        // for every state.
        if (textColor == null) {
            textColor = new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{
                            Color.argb(153, 0, 0, 0),
                    });
        }
        borderColor = a.getColorStateList(0);
        if (borderColor == null) {
            borderColor = new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{
                            Color.argb(77, 0, 0, 0),
                    });
        }
        a.recycle();

        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(tagStrokeWidth);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        // Keeps the super result, then derives the real height from the tag lines now that the
        // width is known.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        updateLayoutHeight();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Redraws only when a color depends on state; with the single-state defaults, a state
        // change does not invalidate.
        if (textColor.isStateful() || borderColor.isStateful()) {
            postInvalidate();
        }
    }

    /**
     * A null list is ignored and the previous tags stay. The list is kept by reference, and the
     * layout pass later writes each tag's offsets into it.
     */
    public void setList(List<GameInfoData.Tag> tags) {
        if (tags != null) {
            this.tags = tags;
            updateLayoutHeight();
            invalidate();
        }
    }

    private void updateLayoutHeight() {
        int line = getTagLines();
        LogSettings.logObjectTagged("TagsView", "line:" + line + "  size=" + tags.size());
        // A count of 0 or -1 (no width yet, or no visible tags) leaves the height unchanged.
        if (line > 0) {
            // Example: 2 lines, lineHeight 80, lineSpacing 30 and no padding give 80*2 + 30 = 190;
            // adding 0.5 rounds to the nearest pixel.
            float height = lineHeight * line + (line - 1) * lineSpacing +
                    getPaddingTop() + getPaddingBottom();
            int newHeight = (int) (height + 0.5);
            if (newHeight != contentHeight) {
                contentHeight = newHeight;
                ViewGroup.LayoutParams lp = getLayoutParams();
                // The params are changed directly. requestLayout is posted so it runs after the
                // current measure pass rather than inside it.
                lp.height = contentHeight;
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                        invalidate();
                    }
                });
            }
        }
    }

    private int getTagLines() {
        int tagViewWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        float currentLineWidth = 0;
        // -1 marks "no usable width" so callers can tell it apart from zero visible tags.
        int lines = tagViewWidth <= 0 ? -1 : 0;
        if (tagViewWidth > 0) {
            for (GameInfoData.Tag gameTag : tags) {
                if (isTagVisible(gameTag)) {
                    float tagWidth = measureTagWidth(gameTag);
                    float spacing = 0;
                    if (currentLineWidth != 0) {
                        spacing = tagSpacing;
                        // Every tag after the first on a line carries one tagSpacing in front of
                        // it.
                        tagWidth += tagSpacing;
                    } else {
                        if (lines == 0) {
                            lines++;
                        }
                    }
                    float tmpWidth = currentLineWidth + tagWidth;
                    float offsetX = currentLineWidth + spacing;
                    if (tmpWidth <= tagViewWidth) {
                        currentLineWidth = tmpWidth;
                    } else {
                        tmpWidth = tagWidth;
                        currentLineWidth = tmpWidth - tagSpacing;
                        lines++;
                        offsetX = 0;
                    }
                    float tagTop = lines - 1;
                    offsetX += getPaddingLeft();
                    tagTop *= lineHeight + lineSpacing;
                    tagTop += getPaddingTop();
                    // The x offset is stored through setRating and the top through setScale;
                    // drawTag reads the same two values back.
                    gameTag.setRating(offsetX);
                    gameTag.setScale(tagTop);
                }
            }
        }
        return lines;
    }

    private boolean isTagVisible(GameInfoData.Tag tag) {
        if (tag == null || TextUtils.isEmpty(tag.getName())) {
            return false;
        }
        float tagWidth = measureTagWidth(tag);
        // A tag wider than the content area is skipped entirely in both layout and drawing, rather
        // than clipped.
        return tagWidth > 0 && tagWidth <= measuredWidth - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        // Nothing is drawn until both the height and the width exceed twice the stroke width.
        if (contentHeight <= tagStrokeWidth * 2 || measuredWidth <= tagStrokeWidth * 2) {
            return;
        }
        float tagX;

        tagX = getPaddingLeft();
        for (GameInfoData.Tag tag : tags) {
            if (isTagVisible(tag)) {
                drawTag(canvas, tag);
            }
        }
    }

    private int resolveColor(ColorStateList color) {
        if (color == null) {
            return 0;
        } else {
            // Falls back to the default color when the current drawable state has no entry.
            return color.getColorForState(getDrawableState(), color.getDefaultColor());
        }
    }

    private float measureTagWidth(GameInfoData.Tag gameTag) {
        float w = 0;
        if (gameTag != null && !TextUtils.isEmpty(gameTag.getName())) {
            w = tagPadding * 2 + paint.measureText(gameTag.getName());
        }
        return w;
    }

    private boolean drawTag(Canvas c, GameInfoData.Tag gameTag) {
        if (gameTag == null || TextUtils.isEmpty(gameTag.getName())) {
            return false;
        }
        tagRect.left = gameTag.getRating(); // x offset
        tagRect.right = gameTag.getRating() + measureTagWidth(gameTag);
        tagRect.top = gameTag.getScale(); // y offset
        tagRect.bottom = gameTag.getScale() + lineHeight;

        paint.setColor(resolveColor(borderColor));
        paint.setStyle(Paint.Style.STROKE);
        c.drawRoundRect(tagRect, tagRadius, tagRadius, paint);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(resolveColor(textColor));
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        float x = (tagRect.left + tagRect.right) / 2;
        float y = tagRect.centerY();
        // The font metrics are ints, so the division is integer division. It averages the top and
        // bottom pairs with the ascent and descent pairs to shift the baseline so the text sits
        // centered on the tag's middle.
        y -= (metricsInt.bottom + metricsInt.top + metricsInt.descent + metricsInt.ascent) / 4;
        c.drawText(gameTag.getName(), x, y, paint);

        return true;
    }
}
