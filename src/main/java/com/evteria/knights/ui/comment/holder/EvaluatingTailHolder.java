/*
 * Fills the footer of an evaluation with its relative time, the like count, the reply count and an
 * "all replies" area. bindData stores the item and sets the text and selected state of each view.
 * onClick forwards reply taps as onCommentLoaded and like taps as onLikeChanged. The like type it
 * sends is worked out from the like view's current selected state, so that state must reflect the
 * last bind.
 */
package com.evteria.knights.ui.comment.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.item.LikeItem;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.util.TextFormatter;

public class EvaluatingTailHolder extends BaseCommentHolder<LikeItem> {

    @BindView(R.id.reply_tv)
    TextView mReplyTv;
    @BindView(R.id.like_tv)
    TextView mLikeTv;
    @BindView(R.id.ts)
    TextView mTs;
    @BindView(R.id.bottom_line)
    View mBottomLine;
    @BindView(R.id.total_reply_cnt_area)
    View mReplyCntArea;
    @BindView(R.id.reply_cnt)
    TextView mReplyCnt;

    private CommentListener listener;
    private LikeItem item;

    public EvaluatingTailHolder(View itemView, CommentListener listener) {
        super(itemView);
        this.listener = listener;
        // bindData sets this view's text but never its visibility, so it stays invisible.
        mReplyTv.setVisibility(View.INVISIBLE);
    }


    @OnClick({R.id.reply_tv, R.id.like_tv})
    protected void onClick(View v) {
        if (listener == null || item == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.reply_tv:
                listener.onCommentLoaded(item.getCommentInfo());
                break;
            case R.id.like_tv:
                if (item.getLikeInfo() != null) {
                    LikeInfo likeInfo = item.getLikeInfo();
                    // Reuses the item's own LikeInfo and changes its type in place. An unselected
                    // like view sends 1 and a selected one sends 2.
                    likeInfo.setLikeType(!mLikeTv.isSelected() ? 1 : 2);
                    listener.onLikeChanged(likeInfo);
                } else {
                    // Without an existing LikeInfo, a new one is built from the comment's
                    // viewpoint id and data type, using the same 1 or 2 rule.
                    listener.onLikeChanged(new LikeInfo(item.getCommentInfo().getViewpointId(),
                            item.getCommentInfo().getDataType(), !mLikeTv.isSelected() ? 1 : 2));
                }
                break;
        }
    }

    @Override
    public void bindData(LikeItem item) {
        this.item = item;
        mTs.setText(TextFormatter.formatRelativeTime(item.getTime()));
        // A count of 0 or less shows the title_like label instead of a number.
        if (item.getCount() > 0) {
            mLikeTv.setText(String.valueOf(item.getCount()));
        } else {
            mLikeTv.setText(R.string.title_like);
        }
        if (item.getLikeInfo() != null) {
            // The like view is selected only when the like type is 1. No LikeInfo means not
            // selected.
            mLikeTv.setSelected(item.getLikeInfo().getLikeType() == 1);
        } else {
            mLikeTv.setSelected(false);
        }
        if (item.getReplyCount() > 0) {
            mReplyTv.setText(TextFormatter.formatCount(item.getReplyCount()));
        } else {
            mReplyTv.setText(R.string.title_reply);
        }
        // The reply-count area and the bottom line are shown together. For example, 12 replies
        // fills all_reply_cnt with 12, while 0 hides both views.
        if (item.getReplyCount() > 0) {
            mReplyCntArea.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.VISIBLE);
            mReplyCnt.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.all_reply_cnt),
                    item.getReplyCount()));
        } else {
            mReplyCntArea.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.GONE);
        }

    }
}
