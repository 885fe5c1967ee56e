/*
 * Keeps what the comment input bar is replying to, plus an in-memory draft for each draft key, so
 * text typed for one target comes back when that target is bound again. bindReply switches the
 * current target and fills the bar from the stored draft. saveDraft later files the bar's text
 * under the key bound last, and stores nothing until bindReply has passed a non-empty key.
 * resolveType reads the reply id that bindReply set.
 */
package com.evteria.knights.ui.comment.helper;

import android.text.TextUtils;

import com.evteria.knights.R;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.view.CommentInputBar;
import com.evteria.knights.util.TextFormatter;

import java.util.HashMap;
import java.util.Map;

public class CommentInputHelper {
    private int ownType;
    private User replyToUser;
    private String targetText;
    private String replyId;
    private User targetUser;
    private String draftKey;
    private String ownerId;

    private Map<String, CharSequence> drafts = new HashMap<>();

    public CommentInputHelper(String ownerId, int ownType) {
        this.ownerId = ownerId;
        this.ownType = ownType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public User getTargetUser() {
        return targetUser;
    }

    public String getTargetText() {
        return targetText;
    }

    public String getReplyId() {
        return replyId;
    }

    public User getReplyToUser() {
        return replyToUser;
    }

    public void setTarget(User targetUser, String targetText) {
        this.targetUser = targetUser;
        this.targetText = targetText;
    }

    /**
     * Returns ownType only when the bound reply id is non-empty and equals ownerId, otherwise 2.
     * With ownerId "a" and ownType 1, replyId "a" gives 1, while replyId "b" or no reply id gives
     * 2.
     */
    public int resolveType() {
        if (TextUtils.isEmpty(replyId) || !replyId.equals(ownerId)) {
            return 2;
        } else {
            return ownType;
        }
    }

    public void bindReply(String replyId, User replyToUser, String text, CommentInputBar inputBar, boolean replyBlocked, String draftKey) {
        this.replyId = replyId;
        this.replyToUser = replyToUser;
        this.draftKey = draftKey;
        // Loads the draft saved under the new key, or null when there is none, then places the
        // cursor after the restored text.
        inputBar.setText(drafts.get(this.draftKey));
        inputBar.moveCursorToEnd();
        if (this.replyToUser != null) {
            inputBar.setHint(TextFormatter.getAppString(R.string.reply) + this.replyToUser.getNickname());
            inputBar.setReplyToHint("@" + replyToUser.getNickname() + ": " + text);
        } else {
            inputBar.setHint(R.string.reply);
            inputBar.setReplyToHint(TextFormatter.getAppString(R.string.reply) + ": " + text);
        }
        // Set last so it overrides either reply hint above; the reply-to hint is left as it was.
        if (replyBlocked) {
            inputBar.setHint(R.string.input_something);
        }
    }

    public void saveDraft(CharSequence text) {
        if (TextUtils.isEmpty(draftKey)) {
            return;
        }
        // An empty text removes the key's entry, so the next bind of that key restores nothing.
        if (TextUtils.isEmpty(text)) {
            drafts.remove(draftKey);
        } else {
            drafts.put(draftKey, text);
        }
    }

}
