/*
 * Shows a preview of up to two sub-replies under a reply, with a "see all" link when the total
 * count is larger than what is shown. bindData stores the ReplyListItem, its cursor as threadId,
 * its reply list and the adapter position. It renders each reply through
 * TextFormatter.bindReplyInfo, passing this view as the listener together with the tag pairs 1,2
 * and 3,4. onClick reads those Integer tags to open the profile of the sender or recipient of the
 * first or second reply. Views without an Integer tag fall through to onActionClick, which either
 * reports a reply tap to the listener or opens the full comment list.
 */
package com.evteria.knights.ui.reply.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.reply.item.ReplyListItem;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;

import java.util.List;

public class SubReplyListItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private TextView replyFirst;
    private TextView replySecond;
    private TextView checkAll;
    private View divider;
    private List<ReplyInfo> replies;
    /**
     * Holds viewData.getCursor(); the "see all" link passes it on to the comment list.
     */
    private String threadId;

    private int position;
    /**
     * Kept after binding so that clicks can read its cursor, its count and its game id.
     */
    private ReplyListItem viewData;
    private ReplyInfoItem.ReplyClickListener replyInfoClickListener;

    public SubReplyListItem(Context context) {
        super(context);
    }

    public SubReplyListItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReplyInfoClickListener(ReplyInfoItem.ReplyClickListener replyInfoClickListener) {
        this.replyInfoClickListener = replyInfoClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        replyFirst = (TextView) findViewById(R.id.reply_first);
        replyFirst.setOnClickListener(this);
        replyFirst.setOnLongClickListener(this);

        replySecond = (TextView) findViewById(R.id.reply_second);
        replySecond.setOnClickListener(this);
        replySecond.setOnLongClickListener(this);
        divider = findViewById(R.id.divider);
        checkAll = (TextView) findViewById(R.id.check_all);
        checkAll.setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * When the data is null or has no replies, the method returns right after clearing the fields.
     * The text views and link keep their previous state.
     */
    public void bindData(ReplyListItem viewData, int position) {
        this.position = position;
        this.viewData = viewData;
        if (viewData == null) {
            replies = null;
            threadId = null;
        } else {
            threadId = viewData.getCursor();
            replies = viewData.getReplies();
        }

        if (AppUtils.isListEmpty(replies)) {
            return;
        }
        // The first reply is always rendered once the list is non-empty. Tags 1 and 2 mark its
        // sender and recipient for onClick.
        TextFormatter.bindReplyInfo(replies.get(0), replyFirst, this, 1, 2);
        if (replies.size() > 1) {
            // When two or more replies are shown, a total count of exactly 2 means nothing is
            // hidden, so the link is dropped. Any other count shows it with that count.
            if (viewData.getCount() == 2) {
                divider.setVisibility(GONE);
                checkAll.setVisibility(GONE);
            } else {
                divider.setVisibility(VISIBLE);
                checkAll.setVisibility(VISIBLE);
                checkAll.setText(getResources().getString(R.string.comment_see_all_with_cnt, viewData.getCount()));
            }
            replySecond.setVisibility(VISIBLE);
            TextFormatter.bindReplyInfo(replies.get(1), replySecond, this, 3, 4);
        } else {
            // With a single reply, the second row and the link are hidden here, but the check
            // below can still bring the link back.
            replySecond.setVisibility(GONE);
            divider.setVisibility(GONE);
            checkAll.setVisibility(GONE);
        }

        // The count is compared with the replies actually held, and this check overrides the
        // branches above. Example: 1 reply held and a count of 3 gives 3 > 1, so the divider and
        // the "see all 3" link become visible even though the else branch hid them.
        if (viewData.getCount() > replies.size()) {
            divider.setVisibility(VISIBLE);
            checkAll.setVisibility(VISIBLE);
            checkAll.setText(getResources().getString(R.string.comment_see_all_with_cnt, viewData.getCount()));
        }
    }

    @Override
    public void onClick(View v) {
        // Only views that carry an Integer tag take this path. Tags 1 and 2 are the first reply's
        // sender and recipient; tags 3 and 4 are the second reply's.
        Object tag = v.getTag();
        if (tag != null && (tag instanceof Integer)) {
            switch ((int) tag) {
                case 1:
                    if (!AppUtils.isListEmpty(replies) && replies.get(0) != null) {
                        openPersonalCenter(replies.get(0).getFromUser());
                    }
                    break;
                case 2:
                    if (!AppUtils.isListEmpty(replies) && replies.get(0) != null) {
                        openPersonalCenter(replies.get(0).getToUser());
                    }
                    break;
                case 3:
                    // Tags 3 and 4 need a second reply, so the size is checked before index 1 is
                    // read.
                    if (!AppUtils.isListEmpty(replies) && replies.size() >= 2) {
                        openPersonalCenter(replies.get(1).getFromUser());
                    }
                    break;
                case 4:
                    if (!AppUtils.isListEmpty(replies) && replies.size() >= 2) {
                        openPersonalCenter(replies.get(1).getToUser());
                    }
                    break;
            }
        } else {
            onActionClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on either reply row reports that reply's own id with type 3. Anything else,
        // including the root, reports the thread cursor with type 2.
        switch (v.getId()) {
            case R.id.reply_first:
                if (replyInfoClickListener != null && replies != null && replies.size() > 0) {
                    replyInfoClickListener.onReplyLongClick(replies.get(0).getReplyId(), 3);
                }
                break;
            case R.id.reply_second:
                if (replyInfoClickListener != null && replies != null && replies.size() > 0) {
                    replyInfoClickListener.onReplyLongClick(replies.get(1).getReplyId(), 3);
                }

                break;
            default:
                if (viewData != null && replyInfoClickListener != null) {
                    replyInfoClickListener.onReplyLongClick(viewData.getCursor(), 2);
                }
        }
        return true;
    }

    /**
     * Handles taps on views without an Integer tag. A tap on a reply row reports the position, the
     * cursor, the reply's sender and its content, which a listener can use as the target for an
     * answer.
     */
    private void onActionClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.reply_first:
                if (viewData == null) {
                    return;
                }
                if (AppUtils.isListEmpty(replies)) {
                    return;
                }
                if (replyInfoClickListener != null) {
                    replyInfoClickListener.onReplyClick(position, viewData.getCursor(), replies.get(0).getFromUser(), replies.get(0).getContent());
                }
                break;
            case R.id.reply_second:
                if (viewData == null) {
                    return;
                }
                if (!AppUtils.isListEmpty(replies) && replies.size() >= 2) {
                    if (replyInfoClickListener != null) {
                        replyInfoClickListener.onReplyClick(position, viewData.getCursor(), replies.get(1).getFromUser(), replies.get(1).getContent());
                    }
                }
                break;
            case R.id.check_all:
                // Opens the comment list with mode 2 for this thread and game, passing null for
                // the two middle arguments.
                CommentDetailListActivity.startCommentList(getContext(), 2, threadId, null, null, viewData.getGameId());
                break;
        }
    }

    private void openPersonalCenter(User user) {
        if (user != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.format("knights://personal_center?uuid=%1$s", user.getUuid())));
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
