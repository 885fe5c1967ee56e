/*
 * Shows text folded to foldLine lines with a clickable unfold tail; a tap, when canClick is set,
 * expands it and can add a clickable fold tail. setText stores a cleaned copy in fullText
 * (blank-line runs merged, mentions parsed into highlights and then stripped). onDraw runs
 * applyFold once per change: it measures fullText with StaticLayout at the content width and picks
 * the plain, expanded or tailored form. tailorTextFallback and tailorTextBinary search for the
 * longest prefix that, with the ellipsis and tail, fills exactly foldLine lines. The flags
 * tailorDone and settingInternally stop redraws from folding again and stop folded text from
 * replacing fullText.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ClickSpans;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一个可以折叠文字的的textview，长文字显示到一定行数后会自动折叠，点击后全部展开
 */
public class FolderTextView extends TextView {

    /**
     * Resolved once at class load through KnightsApp's context and used as the default ellipsize
     * of every instance.
     */
    private static final String ELLIPSIS = KnightsApp.getAppContext().getResources().getString(R.string.ellipsis);

    /**
     * The text every layout is measured on, with blank-line runs merged and mentions stripped; it
     * is replaced only by external setText calls.
     */
    private String fullText;
    private String originalText;
    private String ellipsize = ELLIPSIS;

    private String foldText;
    private String unFoldText;
    private int foldLine;
    private boolean canClick;
    private boolean canFoldAgain = false;
    private boolean expanded = false;
    private int tailColor;
    /**
     * Cleared whenever the fold must be recomputed; onDraw sets it after drawing.
     */
    private boolean tailorDone = false;
    /**
     * Set just before applyFold writes folded text, so that setText keeps fullText and highlights;
     * onDraw clears it again.
     */
    private boolean settingInternally = false;
    private boolean showCount;

    /**
     * Kept in step with setLineSpacing so buildLayout measures with the spacing the view draws
     * with.
     */
    private float lineSpacingMult = 1.0f;
    private float lineSpacingAdd = 0.0f;

    /**
     * These counters appear only in log messages.
     */
    private int searchCount = 0;
    private int fallbackCount = 0;
    private int drawCount = 0;

    /**
     * 存放高亮区间的集合，包含at的用户
     */
    private ArrayList<TextFormatter.MentionRange> highlights;
    private ExpandListener listener;

    /**
     * One span serves both the unfold and the fold tail; flipping expanded and clearing tailorDone
     * makes the next onDraw rebuild the text in the other state.
     */
    private ClickableSpan toggleSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (canClick) {
                expanded = !expanded;
                if (listener != null) {
                    listener.onExpandedChanged(expanded);
                }
                tailorDone = false;
                invalidate();
            }
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(tailColor);
            paint.setFakeBoldText(false);
            paint.setTypeface(Typeface.DEFAULT);
            // The tail is drawn at text_font_size_36 in tailColor, neither bold nor with a custom
            // typeface, whatever the view's own text style is.
            paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.text_font_size_36));
        }
    };

    public FolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by their index in the FolderTextView styleable array; unset strings
        // fall back to the collapsed and extend resources.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FolderTextView);
        foldText = ta.getString(0);
        if (foldText == null) {
            foldText = getResources().getString(R.string.collapsed);
        }
        unFoldText = ta.getString(1);
        if (unFoldText == null) {
            unFoldText = getResources().getString(R.string.extend);
        }

        // Defaults to 2 lines; a value below 1 throws here.
        foldLine = ta.getInt(2, 2);
        if (foldLine < 1) {
            throw new RuntimeException("foldLine must not less than 1");
        }

        canClick = ta.getBoolean(5, true);

        tailColor = ta.getColor(3, getResources().getColor(R.color.color_ffda44));
        canFoldAgain = ta.getBoolean(4, true);

        ta.recycle();
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    public FolderTextView(Context context) {
        this(context, null);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        /**
         * 只有当没有设置fullText或者不是内部设置text时才更新fullText，
         * 否则传进来的是裁剪后的文字而不是原始的fullText
         */
        if (TextUtils.isEmpty(fullText) || !settingInternally) {
            // External text: the old fold is dropped, and fullText and highlights are derived
            // again.
            tailorDone = false;
            originalText = String.valueOf(text);
            fullText = String.valueOf(text);

            if (!TextUtils.isEmpty(fullText)) {
                // 连续的多个空行合并为一个换行
                Pattern pattern = Pattern.compile("(\r?\n(\\s*\r?\n)+)");
                Matcher matcher = pattern.matcher(fullText);
                fullText = matcher.replaceAll("\r\n");
            }

            // Mentions are parsed from the text that still contains them, then removed from
            // fullText.
            highlights = TextFormatter.parseMentions(fullText);

            fullText = TextFormatter.stripMentions(fullText);
        }

        // The view first shows the text as passed in; the next onDraw replaces it through
        // applyFold.
        super.setText(text, type);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingAdd = add;
        this.lineSpacingMult = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
        // The hint is formatted with 1000 so tailoring reserves width for it; buildTailoredText
        // then swaps in the hint with the real count.
        this.unFoldText = getResources().getString(R.string.hide_txt_hint, 1000);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setEllipsize(String ellipsize) {
        this.ellipsize = ellipsize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("FolderTextView", "onDraw() " + drawCount++ + ", getMeasuredHeight() " + getMeasuredHeight());

        if (!tailorDone) {
            applyFold();
        }
        super.onDraw(canvas);
        // The flag is set after drawing, so the redraw that applyFold's setText schedules draws
        // the applied text without folding again.
        tailorDone = true;
        settingInternally = false;
    }

    public String getFoldText() {
        return foldText;
    }

    public void setFoldText(String foldText) {
        this.foldText = foldText;
        tailorDone = false;
        invalidate();
    }

    public String getUnFoldText() {
        return unFoldText;
    }

    public void setUnFoldText(String unFoldText) {
        this.unFoldText = unFoldText;
        tailorDone = false;
        invalidate();
    }

    public int getFoldLine() {
        return foldLine;
    }

    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
        tailorDone = false;
        invalidate();
    }

    public int getTailColor() {
        return tailColor;
    }

    public void setTailColor(int tailColor) {
        this.tailColor = tailColor;
        // No refold is needed because toggleSpan reads tailColor each time it draws.
        invalidate();
    }

    public String getFullText() {
        return fullText;
    }

    public void setCanFoldAgain(boolean canFoldAgain) {
        this.canFoldAgain = canFoldAgain;
        tailorDone = false;
        invalidate();
    }

    /**
     * 按去除padding后的内容宽度排版文字
     */
    private Layout buildLayout(String text) {
        // Width comes from getWidth(), so results are only meaningful after layout; a 720 px view
        // with 24 px padding on each side measures at 672 px.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMult, lineSpacingAdd, true);
    }

    /**
     * 根据行数决定完整显示还是折叠显示
     */
    private void applyFold() {
        // Only fullText, with no tail, is compared with the fold line count.
        boolean fitsInFoldLines = buildLayout(fullText).getLineCount() <= getFoldLine();
        boolean isFoldable = !fitsInFoldLines;
        if (listener != null) {
            // Fires on every applyFold, after each text change and each toggle, not only when
            // foldability changes.
            listener.onFoldableChanged(isFoldable);
        }
        if (fitsInFoldLines) {
            SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
            if (!AppUtils.isListEmpty(highlights)) {
                for (TextFormatter.MentionRange range : highlights) {
                    // A range whose end lies past the text ends the loop, so any later ranges get
                    // no spans.
                    if (range.getEnd() <= builder.length()) {
                        builder.setSpan(new ClickSpans.PersonalInfoSpan(getContext(), range.getUserId()), range.getStart(), range.getEnd(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), range.getStart(), range.getEnd(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        break;
                    }
                }
            }
            setText(builder);
            // LinkMovementMethod is what makes the ClickableSpans respond to taps.
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            SpannableString spanned = new SpannableString(fullText);
            // When expanded with canFoldAgain off, fullText is shown with no tail, so a tap cannot
            // fold it again.
            if (expanded) {
                if (canFoldAgain) {
                    // Appended to fullText, the cleaned text that the highlight ranges refer to.
                    spanned = appendToggle(fullText);
                }
            } else {
                // Collapsed form: a prefix, the ellipsis and the clickable unfold tail.
                spanned = buildTailoredText(fullText);
            }

            if (!AppUtils.isListEmpty(highlights)) {
                for (TextFormatter.MentionRange range : highlights) {
                    if (range.getEnd() <= spanned.length()) {
                        spanned.setSpan(new ClickSpans.PersonalInfoSpan(getContext(), range.getUserId()), range.getStart(), range.getEnd(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanned.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDA44")), range.getStart(), range.getEnd(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        break;
                    }
                }
            }

            // Marked internal so setText keeps fullText as the untailored source.
            setTextInternal(spanned);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setTextInternal(CharSequence text) {
        settingInternally = true;
        setText(text);
    }

    /**
     * 在全文后追加收起文字，并给收起文字设置点击
     */
    private SpannableString appendToggle(String text) {
        // start is the old text length; 50 characters plus a 2-character fold text put the span at
        // 50 to 52.
        text = text + foldText;
        int start = text.length() - foldText.length();
        int end = text.length();
        SpannableString spanned = new SpannableString(text);
        spanned.setSpan(toggleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }

    private SpannableString buildTailoredText(String text) {
        long start = System.currentTimeMillis();
        SpannableString spanned = null;
        if (TextUtils.isEmpty(text)) {
            spanned = null;
        } else {
            text = tailorTextFallback(text);
            if (showCount) {
                // In count mode the measured tail is cut off here so it can be replaced by the
                // hint with the real count.
                text = text.substring(0, text.length() - unFoldText.length());
                // The kept text includes the ellipsis, which is not counted. With 120 chars of
                // fullText, 40 kept and a 3-char ellipsis, count is 120 − 40 = 80.
                int count = fullText.length() - (text.length() - ellipsize.length());
                unFoldText = getResources().getString(R.string.hide_txt_hint, count);
                text = text + unFoldText;
            }

            long end = System.currentTimeMillis();
            Log.d("FolderTextView", (end - start) + "ms");

            // The span covers only the tail; the ellipsis before it is not clickable.
            int tailStart = text.length() - unFoldText.length();
            int tailEnd = text.length();
            spanned = new SpannableString(text);
            spanned.setSpan(toggleSpan, tailStart, tailEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    /**
     * 分析内容，解析截取的临界位置
     *
     * @param text 全文
     * @return 需要显示的截取后的文字
     */
    private String tailorTextFallback(String text) {
        Log.d("FolderTextView", "使用备用方法: tailorTextBackUp() " + fallbackCount++);
        // First the whole text with the ellipsis and tail is measured; if that fits in foldLine
        // lines it is returned unchanged.
        String tailor = text + ellipsize + unFoldText;
        Layout tailorLayout = buildLayout(tailor);
        if (tailorLayout.getLineCount() > getFoldLine()) {
            // The end of the last allowed line in the tailed layout bounds how much of the
            // original text can stay; with foldLine 2 this is getLineEnd(1).
            int end = tailorLayout.getLineEnd(getFoldLine() - 1);
            // end不能超过原文长度
            if (text.length() < end) {
                end = text.length();
            }

            // With at most one character left, only the ellipsis and the tail remain.
            if (end <= 1) {
                tailor = ellipsize + unFoldText;
            } else {
                // The binary search runs over the text cut one character before that bound.
                tailor = tailorTextBinary(text.substring(0, end - 1));
            }
        }
        return tailor;
    }

    /**
     * 使用二分法查找截取位置
     */
    private String tailorTextBinary(String text) {
        String ret = text;
        int min = 0;
        // Split positions range from 0 to length - 1; a 40-character text starts at mid 19.
        int max = ret.length() - 1;
        int mid = (min + max) / 2;
        int compareResult = compareLines(ret, mid);

        while (compareResult != 0 && max > min) {
            Log.d("FolderTextView", "使用二分法: tailorText() " + searchCount++);
            // Too many lines moves the split left; too few, or room to spare, moves it right.
            if (compareResult > 0) {
                max = mid - 1;
            } else if (compareResult < 0) {
                min = mid + 1;
            }
            mid = (min + max) / 2;
            compareResult = compareLines(ret, mid);
        }

        Log.d("FolderTextView", "mid is: " + mid);
        // If the range closes without an exact fit, the fallback runs again on this shorter text.
        ret = compareResult == 0 ? (ret.substring(0, mid) + ellipsize + unFoldText) : tailorTextFallback(ret);
        return ret;
    }

    /**
     * 截取指定长度后加上尾部文字，将其行数与折叠行数进行比较
     *
     * @return 0-相等 正数-大于 负数-小于
     */
    private int compareLines(String str, int split) {
        String tailor = str.substring(0, split) + ellipsize + unFoldText;
        Layout tailorLayout = buildLayout(tailor);
        // If one extra character pushes the line count up, the split fills the last line.
        Layout tailorNextLayout = buildLayout(tailor + "A");
        int line = tailorLayout.getLineCount();
        int nextLine = tailorNextLayout.getLineCount();

        // Returns 0 only for exactly foldLine lines that overflow with one more character, 1 for
        // more than foldLine lines, and -1 otherwise, including exactly foldLine lines that still
        // have room.
        return line == getFoldLine() && nextLine == (getFoldLine() + 1) ? 0 : line > getFoldLine() ? 1 : -1;
    }

    /**
     * onExpandedChanged fires on each tail tap; onFoldableChanged fires on each applyFold.
     */
    public interface ExpandListener {
        void onExpandedChanged(boolean isExpanded);

        void onFoldableChanged(boolean isFoldable);
    }
}
