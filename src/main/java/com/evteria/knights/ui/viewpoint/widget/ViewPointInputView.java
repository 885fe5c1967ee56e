/*
 * Provides the text box for posting a comment on a viewpoint or a reply to one of its comments,
 * with a live length counter and up to three @-mentions. setReplyTarget picks the target and reply
 * type. The send button validates the text and hands it, with the mentioned user ids, to
 * SendReplyPresenter. A matching ReplyTarget event from EventBus then clears the box and notifies
 * the OnReplyPublishListener. The atUsers map is filled by addAtUsers and pruned by the text
 * watcher whenever characters are removed.
 */
package com.evteria.knights.ui.viewpoint.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.ChannelUtil;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.model.ReplyTarget;
import com.evteria.knights.ui.comment.presenter.SendReplyPresenter;
import com.evteria.knights.ui.gameinfo.activity.AddAtActivity;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ViewPointInputView extends LinearLayout {
    /**
     * MIN_COUNT and MAX_LENGTH feed the counter text, and MAX_LENGTH also caps what send accepts,
     * measured in UTF-16 chars.
     */
    public static int MIN_COUNT = 1;
    public static int MAX_LENGTH = 1000;
    private TextView replyToHint;
    private EditText inputEdit;
    private TextView countHint;
    private View atButton;
    private View sendButton;
    protected SendReplyPresenter commentPresenter;
    private User replyToUser;
    private String replyId;
    private int replyType;
    private OnReplyPublishListener publishListener;
    private boolean isComment;
    private int replyPosition;

    /**
     * Maps each mentioned user id to a name. A ConcurrentHashMap lets the text watcher remove
     * entries while iterating keySet without a ConcurrentModificationException.
     */
    private Map<Long, String> atUsers = new ConcurrentHashMap<>();
    private int atThreshold = 10; // rescan threshold setting; any deletion rescans in onTextChanged

    public ViewPointInputView(Context context) {
        super(context);
        init();
    }

    public ViewPointInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        View v = inflate(getContext(), R.layout.wid_view_point_intput_view, this);

        replyToHint = (TextView) v.findViewById(R.id.reply_to_hint);
        inputEdit = (EditText) v.findViewById(R.id.input_edit);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that removes characters starts this sweep, so a mention deleted one
                // character at a time is caught. Every id not found as a whole <id> in some
                // remaining @name<id> token is dropped, so it is no longer sent with the reply.
                if (before > 0) {
                    // For "hi @Ann<42> and @Bo<7" only "@Ann<42>" matches, so fixedNames is
                    // "@Ann<42>": id 42 stays and id 7 is removed. An id written with a leading
                    // zero never matches this digit pattern.
                    Pattern r = Pattern.compile("@(.+?)<[1-9][0-9]*>");
                    Matcher m = r.matcher(s.toString());
                    String fixedNames = "";
                    while (m.find()) {
                        String name = m.group(0);
                        fixedNames += name;
                    }
                    for (Long userId : atUsers.keySet()) {
                        // Wrapping the id in angle brackets keeps id 4 from surviving just because
                        // "<42>" is present.
                        if (!fixedNames.contains("<" + userId.toString() + ">")) {
                            atUsers.remove(userId);
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.length() == 0) {
                    countHint.setText(TextFormatter.buildRangeText(s.length(), MIN_COUNT, MAX_LENGTH, "/"));
                    return;
                }
                int len = s.length();
                countHint.setText(TextFormatter.buildRangeText(len, MIN_COUNT, MAX_LENGTH, "/"));
            }
        });

        countHint = (TextView) v.findViewById(R.id.count_hint);
        // Seeds the counter for the empty box, since afterTextChanged runs only once the text
        // changes.
        countHint.setText(TextFormatter.buildRangeText(0, MIN_COUNT, MAX_LENGTH, "/"));

        sendButton = v.findViewById(R.id.send_btn);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: logged in, the user-setting flag that shows the ban
                // toast, a reply target set, non-blank text, and length within MAX_LENGTH. The
                // first check that fails stops the send.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    LaunchUtils.startActivity(getContext(), new Intent(getContext(), LoginActivity.class));
                    return;
                }
                if (MyUserInfoManager.getInstance().isUserSettingEnabled()) {
                    AppUtils.showLongToastForRes(R.string.ban_click_toast);
                    return;
                }
                // replyId and replyToUser stay null until setReplyTarget gets a user and a
                // non-empty id, so a tap before that is silently ignored.
                if (TextUtils.isEmpty(replyId) || (replyToUser == null) || (inputEdit.getText() == null)) {
                    return;
                }
                String text = inputEdit.getText().toString();

                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    AppUtils.showLongToastForRes(R.string.edit_empty);
                    return;
                }
                if (text.length() > MAX_LENGTH) {
                    AppUtils.showLongToastForRes(R.string.content_too_long);
                    return;
                }

                // The keys are copied into a new list, so later pruning of atUsers leaves this
                // request's ids alone. The box is cleared only when the matching ReplyTarget event
                // arrives.
                commentPresenter.sendReply(replyId, replyToUser, replyType, text, new ArrayList<>(atUsers.keySet()));
            }
        });

        atButton = v.findViewById(R.id.at_btn);
        atButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only while fewer than 3 users are mentioned, and it receives
                // the current count as totalActCnt. The cast requires the context to be an
                // Activity, whose onActivityResult gets request code 2.
                if (atUsers.size() < 3) {
                    Intent intent = new Intent(getContext(), AddAtActivity.class);
                    intent.putExtra("totalActCnt", atUsers.size());
                    ((Activity)getContext()).startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(getContext(), R.string.at_user_cnt_overmax, Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (TextUtils.equals(ChannelUtil.channel, "TEST")) {
            atThreshold = 5;
        }

        commentPresenter = new SendReplyPresenter();
    }

    public void setReplyTarget(User toUser, String replyId, String content, int index, boolean isComment) {
        // isComment and replyPosition are stored before any check. They therefore change even when
        // the ban setting makes the call return early, which keeps the previous replyId and
        // replyToUser.
        this.isComment = isComment;
        this.replyPosition = index;
        // A null user or an empty id clears the target, which disables send, but leaves both hint
        // texts untouched.
        if (toUser == null || TextUtils.isEmpty(replyId)) {
            this.replyToUser = null;
            this.replyId = null;
        } else {
            if (MyUserInfoManager.getInstance().isUserSettingEnabled()) {
                Toast.makeText(getContext(), R.string.ban_click_toast, Toast.LENGTH_SHORT).show();
                return;
            }
            // The branches differ only in the input hint and replyType (3 for a comment, 2 for a
            // reply). replyToHint reads "@nickname: content" in both.
            if (isComment) {
                //对观点文章发评论
                replyToHint.setText(String.format("@%s: %s", toUser.getNickname(), content));
                inputEdit.setHint(getResources().getString(R.string.input_something));
                this.replyType = 3;
            } else {
                //对观点文章的评论回复
                replyToHint.setText(String.format("@%s: %s", toUser.getNickname(), content));
                inputEdit.setHint(getResources().getString(R.string.reply_to_somebody, toUser.getNickname()));
                this.replyType = 2;
            }
            KeyboardUtils.showKeyboardWithDelay(getContext(), inputEdit, 0L);
            this.replyId = replyId;
            this.replyToUser = toUser;
        }
    }

    public void setOnPublishSuccessListener(OnReplyPublishListener onPublishSuccessListener) {
        this.publishListener = onPublishSuccessListener;
    }

    /**
     * With no threadMode, EventBus calls this on the posting thread. Only an event whose targetId
     * equals the current replyId is handled, so an input view with another target ignores it.
     */
    @Subscribe
    public void onEvent(ReplyTarget replyTarget) {
        if (replyTarget != null && TextUtils.equals(replyTarget.targetId, replyId)) {
            // When the box held text, clearing it removes every character. The watcher then finds
            // no @name<id> tokens and drops every atUsers entry, so the next reply starts with no
            // mentions.
            inputEdit.setText("");
            KeyboardUtils.hideKeyboard(getContext(), inputEdit);
            ReplyInfo reply = replyTarget.reply;
            if (reply != null) {
                if (isComment) {
                    if (publishListener != null) {
                        publishListener.onReplyAdded(reply);
                    }
                } else {
                    if (publishListener != null) {
                        publishListener.onReplyAddedAt(replyPosition, reply);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps this view subscribed only while
        // it is attached to a window.
        EventBus.getDefault().register(this);
    }

    public void addAtUsers(Map<Long, String> atUsers) {
        if (atUsers != null && atUsers.size() > 0) {
            for (Long uuid : atUsers.keySet()) {
                Editable editable = inputEdit.getEditableText();
                int curPosition = inputEdit.getSelectionStart();
                SpannableStringBuilder ssb = TextFormatter.buildMentionSpan(atUsers.get(uuid), uuid);
                if (curPosition >= 0 && curPosition < editable.length()) {
                    editable.insert(curPosition, ssb);
                } else {
                    editable.append(ssb);
                }
            }
            this.atUsers.putAll(atUsers);
        }
    }

    /**
     * onReplyAdded reports a comment on the viewpoint, and onReplyAddedAt reports a reply together
     * with the list index saved by setReplyTarget.
     */
    public interface OnReplyPublishListener {
        void onReplyAdded(ReplyInfo reply);
        void onReplyAddedAt(int pos, ReplyInfo reply);
    }
}
