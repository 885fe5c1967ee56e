package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自行计算省略的TextView, 省略部分为使用String拼接
 */
public class EllipsizingTextView extends TextView {

    /**
     * The listener that receives notifications when an ellipsize change happens.
     */
    public static interface EllipsizeListener {
        /**
         * Called when the ellipsis status of <code>TextView</code> has changed. This will be called
         * on the UI thread.
         *
         * @param ellipsized Current ellipsis status.
         */
        void onEllipsizeChanged(boolean ellipsized);
    }

    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
    /**
     * -1 means no limit, and ellipsize then leaves the text unchanged.
     */
    private int                           maxLines;
    // No initializers: the super constructor may call the setters before field initialization.
    private boolean                       maxLinesSet;

    private float lineSpacingMultiplier;
    private float lineSpacingExtra;
    private boolean lineSpacingSet;

    /**
     * settingText marks the internal setText so that onTextChanged keeps originalText.
     */
    private boolean ellipsized,
            needsRefresh,
            settingText; //内部设置文字的标识

    private String originalText;

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context) {
        super(context);
    }

    /**
     * 置空 ellipsize
     *
     * @param where the location of where to ellipsize text
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
    }

    /**
     * Sets the maximum number of lines to display in the {@link EllipsizingTextView}.
     *
     * @param maxLines the max lines
     */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        maxLinesSet = true;
        needsRefresh = true;
    }

    /**
     * @return the maximum number of lines to display
     */
    @Override
    public int getMaxLines() {
        return maxLinesSet ? maxLines : -1;
    }

    @Override
    public void setLineSpacing(float add, float multiplier) {
        // Kept so createLayout measures with the same spacing the view draws.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = multiplier;
        lineSpacingSet = true;
        super.setLineSpacing(add, multiplier);
    }

    @Override
    protected void onTextChanged(CharSequence text,
                                 int start,
                                 int before,
                                 int after) {
        super.onTextChanged(text, start, before, after);
        if (!settingText) {
            // Only outside changes replace the source text; the truncated copy never does.
            originalText = text.toString();
            needsRefresh = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Refresh text image if necessary
        if (needsRefresh) {
            // Built-in ellipsizing is turned off because this class appends "..." itself.
            super.setEllipsize(null);
            ellipsize();
        }
        // Draw ellipsized
        super.onDraw(canvas);
    }

    /**
     * Cuts originalText at the end of the last allowed line. It then drops whole words from the
     * last space until the text plus "..." fits. With maxLines 2 and text wrapping to 3 lines, the
     * first two lines are kept and words are removed one at a time as needed. Text with no spaces
     * gets "..." even if it still overflows.
     */
    private void ellipsize() {
        final int maxLines = getMaxLines();
        //No maximum lines, don't do anything
        String finalText = this.originalText;
        boolean isEllipsized = false;
        if (maxLines != -1) {
            final Layout layout = createLayout(finalText);
            if (layout.getLineCount() > maxLines) {
                // 获取展示文字
                finalText = this.originalText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                // Truncate the text at the last whitespace
                while (createLayout(finalText + "...").getLineCount() > maxLines) {
                    int lastSpace = finalText.lastIndexOf(' ');
                    if (lastSpace == -1) break;
                    finalText = finalText.substring(0, lastSpace);
                }
                finalText += "...";
                isEllipsized = true;
            }
        }
        // Setting the text only on change avoids a text change and relayout on every draw.
        if (!finalText.equals(getText())) {
            settingText = true;
            try {
                setText(finalText);
            } finally {
                settingText = false;
            }
        }
        needsRefresh = false;

        // Now call the listeners
        if (isEllipsized != ellipsized) {
            ellipsized = isEllipsized;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(isEllipsized);
            }
        }
    }

    /**
     * Uses the content width, so the result only has meaning after layout; onDraw runs after it.
     */
    private Layout createLayout(String text) {
        return new StaticLayout(text,
                getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingSet ? lineSpacingMultiplier : 1.0f,
                lineSpacingSet ? lineSpacingExtra : 0.0f,
                false);
    }

}
