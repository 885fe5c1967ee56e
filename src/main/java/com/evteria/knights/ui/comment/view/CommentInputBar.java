/*
 * A comment input bar that switches between a hint view and an edit area, counts characters
 * against shared limits and tracks mentioned users. addAtUsers inserts a mention span at the
 * cursor and records the id and name in atUsers. The constructor's text watcher later drops any id
 * whose "<id>" form no longer appears after a deletion. showInput and hideInput switch the visible
 * part and the keyboard, and setInputType decides whether the hint shows while the bar is
 * collapsed. An optional outside TextWatcher is called after the bar's own handling of each event.
 */
package com.evteria.knights.ui.comment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.ChannelUtil;
import com.evteria.knights.R;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentInputBar extends RelativeLayout {
    @BindView(R.id.reply_to_hint)
    TextView replyToHint;

    @BindView(R.id.input_hint)
    TextView inputHint;

    @BindView(R.id.input_area)
    ViewGroup inputArea;

    @BindView(R.id.input_edit)
    EditText inputEdit;

    @BindView(R.id.cnt_hint)
    TextView cntHint;

    @BindView(R.id.send_btn)
    ImageView mSendBtn;

    @BindView(R.id.at_btn)
    ImageView mAtBtn;

    private HintMode inputType = HintMode.NORMAL_IS_GOOD;
    private boolean inputShown = false;

    /**
     * Static, so every instance shares these limits; setMaxTextCnt on one bar changes the value
     * that bars created later start with.
     */
    public static int minTextCnt = 1;
    public static int maxTextCnt = 1000;
    /**
     * Maps each mentioned user id to a name. A ConcurrentHashMap lets the rescan remove keys while
     * iterating keySet without a ConcurrentModificationException.
     */
    private Map<Long, String> atUsers = new ConcurrentHashMap<>();
    /**
     * Rescan threshold setting, 10 by default and 5 on the TEST channel; any edit that removes
     * characters triggers the mention rescan in onTextChanged.
     */
    private int atCheckLength = 10;
    /**
     * Holds a single outside watcher; setTextWatcher replaces it.
     */
    private TextWatcher textWatcher = null;

    public CommentInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.comment_input_bar, this);
        ButterKnife.bind(this);

        inputArea.setVisibility(GONE);

        inputEdit.addTextChangedListener(new TextWatcher() {
            int selectionStart;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                selectionStart = inputEdit.getSelectionStart();
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rescans only when characters were removed or replaced; pure insertions,
                // including mention spans from addAtUsers, leave atUsers alone.
                if (before > 0) {
                    String text = s.toString();
                    // Matches an @, at least one character taken lazily, then a positive id with
                    // no leading zero in angle brackets; all matches are joined into one string.
                    String regEx = "@(.+?)<[1-9][0-9]*>";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(text);
                    String atusers = "";
                    // Example: after a deletion leaves the text "hi @Ann<42>" while atUsers holds
                    // 42 and 7, atusers becomes "@Ann<42>", so 7 is removed and 42 stays.
                    while (m.find()) {
                        atusers += m.group(0);
                    }
                    // at users set 维护
                    for (Long uid : atUsers.keySet()) {
                        // An id is kept while its digits appear in the joined matches as a whole
                        // id enclosed in "<" and ">".
                        if (!atusers.contains("<" + uid.toString() + ">")) {
                            atUsers.remove(uid);
                        }
                    }
                }
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Measures the whole current text, so the count hint shows the total against
                // minTextCnt and maxTextCnt.
                int textLength = inputEdit.getText().toString().length();
                cntHint.setText(TextFormatter.buildRangeText(textLength, minTextCnt, maxTextCnt, "/"));
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(editable);
                }
            }
        });
        setMaxTextCnt(maxTextCnt);
        // On the TEST channel atCheckLength is 5 instead of 10.
        if (TextUtils.equals(ChannelUtil.channel, "TEST")) {
            atCheckLength = 5;
        }
    }

    public void setTextWatcher(TextWatcher watcher) {
        this.textWatcher = watcher;
    }

    public void setMaxTextCnt(int maxTextCnt) {
        CommentInputBar.maxTextCnt = maxTextCnt;
        int textLength = getText().length();
        cntHint.setText(TextFormatter.buildRangeText(textLength, minTextCnt, CommentInputBar.maxTextCnt, "/"));
        // setFilters replaces any filters on the edit text with this single length cap, so input
        // beyond maxTextCnt characters is cut off.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CommentInputBar.maxTextCnt)});
    }

    public ImageView getSendBtn() {
        return mSendBtn;
    }

    public String getText() {
        return inputEdit.getText().toString();
    }

    public void setText(CharSequence text) {
        inputEdit.setText(text);
    }

    public void setText(int resId) {
        inputEdit.setText(resId);
    }

    public void moveCursorToEnd() {
        inputEdit.setSelection(inputEdit.getText().length());
    }

    public void setHint(int resId) {
        inputEdit.setHint(resId);
    }

    public void setHint(CharSequence hint) {
        inputEdit.setHint(hint);
    }

    public void setBtnHint(int hintRes) {
        inputHint.setText(hintRes);
    }

    public void setBtnHint(CharSequence hint) {
        inputHint.setText(hint);
    }

    public int getAtUserCnt() {
        return atUsers.size();
    }

    public TextView getInputHint() {
        return inputHint;
    }

    /**
     * Returns a new list of the tracked ids, so changes to it do not affect atUsers.
     */
    public List<Long> getUserIdList() {
        return atUsers != null ? new ArrayList<>(atUsers.keySet()) : null;
    }

    public void addAtUsers(Map<Long, String> atUsers) {
        if (atUsers != null && atUsers.size() > 0) {
            for (Long id : atUsers.keySet()) {
                Editable editable = inputEdit.getEditableText();
                int start = inputEdit.getSelectionStart();
                SpannableStringBuilder builder = TextFormatter.buildMentionSpan(atUsers.get(id), id.longValue());
                // A negative start (no cursor), or one at or past the end, appends the span;
                // otherwise the span goes in at the current selection start.
                if (start < 0 || start >= editable.length()) {
                    editable.append(builder);
                } else {
                    editable.insert(start, builder);
                }
            }
            // Ids are recorded after insertion. They survive later deletions only while the span
            // text keeps the "<id>" form that the rescan looks for.
            this.atUsers.putAll(atUsers);
        }
    }

    public void setReplyToHint(CharSequence hint) {
        // hint.toString() means a null hint throws; mentions are stripped before display.
        replyToHint.setText(TextFormatter.stripMentions(hint.toString()));
    }

    public void setInputType(HintMode type) {
        this.inputType = type;
        // Re-applies the current shown state, so the hint view's visibility follows the new mode
        // at once.
        if (inputShown) {
            showInput();
        } else {
            hideInput();
        }
    }

    public boolean isInputShown() {
        return inputShown;
    }

    public void showInput() {
        // When this check is true, the bar shows the ban_click_toast message and otherwise stays
        // as it was, with inputShown unchanged.
        if (MyUserInfoManager.getInstance().isUserSettingEnabled()) {
            Toast.makeText(getContext(), R.string.ban_click_toast, Toast.LENGTH_SHORT).show();
        } else {
            inputShown = true;
            inputHint.setVisibility(GONE);
            inputArea.setVisibility(VISIBLE);
            inputEdit.requestFocus();
            KeyboardUtils.showKeyboardDelayed(getContext(), inputEdit);
        }

    }

    public void hideInput() {
        inputShown = false;
        KeyboardUtils.hideKeyboard(getContext(), inputEdit);
        inputArea.setVisibility(GONE);
        if (inputType != HintMode.HIDE_HINT_PLEASE) {
            inputHint.setVisibility(VISIBLE);
        } else {
            inputHint.setVisibility(GONE);
        }
    }

    public enum HintMode {
        NORMAL_IS_GOOD, HIDE_HINT_PLEASE;
    }
}
