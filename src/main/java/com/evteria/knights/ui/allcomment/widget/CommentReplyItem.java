/*
 * Shows up to two top replies and a see-all button for one viewpoint. bind decides which parts are
 * visible on each call, resetting them so a recycled view holds nothing from an earlier row.
 * Clicks are decoded by Integer view tags: 1003 to 1006, given to TextFormatter.bindReplyInfo with
 * this listener, open user profiles through openReply. 1007 on the more button opens the comment
 * list.
 */
package com.evteria.knights.ui.allcomment.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.allcomment.listener.ClickCallback;
import com.evteria.knights.ui.allcomment.item.ReplyItem;
import com.evteria.knights.ui.personal.PersonalInfoActivity;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.EllipsizeTextView;

/**
 * 最多显示两条回复，回复数超过两条时显示查看全部，点击进入评论列表页面
 */
public class CommentReplyItem extends LinearLayout implements View.OnClickListener {
    /**
     * The last bound item; the click handlers read its replies, comment id and viewpoint.
     */
    private ReplyItem data;

    private LinearLayout replyArea;
    private EllipsizeTextView replyItem1;
    private EllipsizeTextView replyItem2;
    private TextView moreButton;
    private View splitLine;
    private ClickCallback listener;
    private String title;

    public CommentReplyItem(Context context) {
        super(context);
    }

    public CommentReplyItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        replyArea = (LinearLayout) findViewById(R.id.comment_reply_area);
        // Hidden until bind finds replies to show.
        replyArea.setVisibility(GONE);
        replyItem1 = (EllipsizeTextView) findViewById(R.id.comment_reply_item1);
        replyItem1.setOnClickListener(this);
        replyItem2 = (EllipsizeTextView) findViewById(R.id.comment_reply_item2);
        replyItem2.setOnClickListener(this);
        moreButton = (TextView) findViewById(R.id.comment_reply_more_btn);
        moreButton.setOnClickListener(this);
        splitLine = findViewById(R.id.split_line);

        // Tags 1001 and 1002 match no case in onClick, so clicks carrying them fall to the default
        // branch and do nothing.
        replyItem1.setTag(1001);
        replyItem2.setTag(1002);
        moreButton.setTag(1007);
        title = this.getResources().getString(R.string.play_feel);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * data must not be null, since its reply count is read at once.
     */
    public void bind(ReplyItem data, int position) {
        this.data = data;
        // The count and the list are checked separately, since the list can be null or shorter
        // than the count; any of the three failing hides the area.
        if (data.getReplyCount() <= 0 || data.getReplies() == null || data.getReplies().size() <= 0) {
            replyArea.setVisibility(GONE);
        } else {
            replyArea.setVisibility(VISIBLE);
            replyItem1.setVisibility(VISIBLE);
            TextFormatter.bindReplyInfo(data.getReplies().get(0),
                    replyItem1, this,
                    1003,
                    1004);
            // The more button and divider are reset to GONE on each bind, so a recycled view drops
            // them unless the count below calls for them.
            moreButton.setVisibility(GONE);
            splitLine.setVisibility(GONE);

            // The second row needs at least two list entries; entries beyond the second are never
            // shown.
            if (data.getReplies().size() >= 2) {
                replyItem2.setVisibility(VISIBLE);
                TextFormatter.bindReplyInfo(data.getReplies().get(1),
                        replyItem2, this,
                        1005,
                        1006);
            } else {
                replyItem2.setVisibility(GONE);
            }
            // The see-all button depends on the server count, not the list size. A count of 5 with
            // two listed replies shows both rows and a button formatted with 5; a count of 2 shows
            // no button.
            if (data.getReplyCount() > 2) {
                moreButton.setVisibility(VISIBLE);
                splitLine.setVisibility(VISIBLE);
                moreButton.setText(String.format(KnightsApp.getAppContext().getResources().getString(R.string.see_all_reply_with_cnt),
                        data.getReplyCount()));
            }
        }
    }

    // 1003/1005：第一/二条回复的回复者，1004/1006：被回复者，1007：查看全部
    @Override
    public void onClick(View v) {
        // Every view reaching here must carry an Integer tag; a null tag throws on unboxing.
        switch ((Integer) v.getTag()) {
            case 1003:
                openReply(0, 1);
                break;
            case 1004:
                openReply(0, 2);
                break;
            case 1005:
                openReply(1, 1);
                break;
            case 1006:
                openReply(1, 2);
                break;
            case 1007:
                openComments();
                break;
            default:
                break;
        }
    }

    /**
     * index picks the reply and type picks its side: 1 opens the fromUser's profile, 2 the
     * toUser's. Tag 1006 gives index 1 and type 2, the second reply's toUser.
     */
    private void openReply(int index, int type) {
        switch (type) {
            case 1:
                openUser(data.getReplies().get(index).getFromUser().getUserId());
                break;
            case 2:
                openUser(data.getReplies().get(index).getToUser().getUserId());
                break;
            default:
                break;
        }
    }

    public void setmListener(ClickCallback listener) {
        this.listener = listener;
    }

    /**
     * A fresh pass-through bundle is built on each click. The link uses the item's comment id and
     * its viewpoint's data type, so that viewpoint must be non-null.
     */
    private void openComments() {
        if (listener != null) {
            listener.onAction();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("knights://comment_list?commentId=%s&dataType=%d&title=%s",
                data.getCommentId(), data.getViewpoint().getDataType(), Uri.encode(title))));
        Bundle bundle = new Bundle();
        bundle.putBoolean("report_activity_layer", false);
        intent.putExtra("bundle_key_pass_through", bundle);
        LaunchUtils.startActivity(getContext(), intent);
    }

    private void openUser(long userId) {
        PersonalInfoActivity.openPersonalCenter(getContext(), userId);
    }
}
