/*
 * A TextView that removes newlines from any non-empty text, turns mentions into clickable spans,
 * and then reports on the main handler how many characters fall past the max-lines limit.
 * Formatted text re-enters setText, and the textFromRemainder flag sends that second pass straight
 * to super. The count is based on a caller-set totalCount, or on the laid-out text's length when
 * totalCount is not positive. Scrolling is disabled, so overflowing text stays cut off at the
 * bottom.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evteria.knights.MainHandler;
import com.evteria.knights.util.TextFormatter;

public class RemainderCountTextView extends TextView {

    public RemainderCountTextView(Context context) {
        super(context);
    }

    public RemainderCountTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RemainderCountTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnRemainderCountListener listener;

    public interface OnRemainderCountListener {
        void onRemainderCount(int count);
    }

    public void setOnRemainderCountListener(OnRemainderCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // setTextWithFlag re-enters this method. The flag sends that second call straight to
        // super, which stops endless formatting. The flag is cleared as soon as that call
        // returns, so the next non-empty setText is formatted again.
        if ((!TextUtils.isEmpty(text) && textFromRemainder)) {
            super.setText(text, type);
        } else if (!TextUtils.isEmpty(text)) {
            // For example, "hi\n@x" becomes "hi@x" before the mention spans are built.
            String effectText = String.valueOf(text);
            effectText = effectText.replaceAll("\n", "");
            CharSequence cs = TextFormatter.buildMentionSpans(getContext(), effectText);
            setTextWithFlag(cs);
            // Needed for the mention spans to receive clicks.
            setMovementMethod(LinkMovementMethod.getInstance());
            // The count is posted, so it runs on the main handler after this call returns, not
            // inside it.
            notifyRemainderCount();
        } else {
            super.setText(text, type);
        }
    }

    private boolean textFromRemainder;

    private void setTextWithFlag(CharSequence cs) {
        textFromRemainder = true;
        setText(cs);
        textFromRemainder = false;
    }

    // 主线程
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also clears the flag on each draw, so a flag left set cannot keep skipping formatting.
        textFromRemainder = false;
    }

    /**
     * When positive, this replaces the laid-out text length as the full length in the remainder
     * count.
     */
    private int totalCount;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Empty text reports 0. Nothing is reported while no listener is set, but the runnable is
     * still posted.
     */
    public void notifyRemainderCount() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(getText())) {
                    if (listener != null) {
                        listener.onRemainderCount(0);
                    }
                } else {
                    if (listener != null) {
                        listener.onRemainderCount(getRemindarCount());
                    }
                }
            }
        });
    }

    /**
     * A no-op, so the text never moves inside the view, even with LinkMovementMethod set or text
     * past maxLines.
     */
    @Override
    public void scrollTo(@Px int x, @Px int y) {
        // 不滚动
    }

    private int getRemindarCount() {
        CharSequence text = getText().toString();
        String textS = null;
        if (!TextUtils.isEmpty(text)) {
            textS = text.toString();
        }
        String layoutS = null;
        Layout layout = getLayout();
        if (layout != null) {
            CharSequence s = layout.getText();
            if (!TextUtils.isEmpty(s)) {
                layoutS = s.toString();
            }
        }
        if (TextUtils.isEmpty(textS) || TextUtils.isEmpty(layoutS)) {
            return 0;
        }
        if (layout.getLineCount() > getMaxLines()) {
            if (this.totalCount > 0) {
                return this.totalCount - layout.getLineEnd(getMaxLines() - 1) + 1;
            } else {
                return layoutS.length() - layout.getLineEnd(getMaxLines() - 1) + 1;
            }
        }
        return 0;
    }
}
