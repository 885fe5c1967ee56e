/*
 * Before each draw, when the layout has more lines than maxLines, it cuts the text at the end of
 * the last allowed line, appends "..." and sets that as the new text.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 超出最大行数时截断文字并在末尾追加省略号的TextView
 */
public class EllipsizeTextView extends TextView {
    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.getLineCount() > this.getMaxLines()) {
            CharSequence text = this.getText();
            int visibleEnd = getLayout().getLineVisibleEnd(this.getMaxLines() - 1);
            // The cut only happens when characters actually lie past that offset.
            if (text.length() > visibleEnd) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(text.subSequence(0, visibleEnd)).append("...");
                setText(ssb);
            }
        }
        super.onDraw(canvas);
    }
}
