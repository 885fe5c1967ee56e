/*
 * Fills one comment row of the sub-detail list from a CommentItem and opens the comment detail
 * screen when the row is tapped. bindData stores the item and writes the avatar, nickname, comment
 * text, like and reply counts, certification badge and remark. onClick later reads that same
 * stored item, so a tap before any bind does nothing. The view fields are assigned by the
 * generated binding before bindData can use them.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.model.CommentItem;
import com.evteria.knights.ui.gameinfo.holder.BaseItemHolder;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class SDCommentHolder extends BaseItemHolder<CommentItem> {

    @BindView(R.id.avatar)
    RecyclerImageView mAvater;

    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.cert)
    ImageView mCert;

    @BindView(R.id.remark)
    TextView mRemark;

    @BindView(R.id.comment)
    TextView mComment;

    @BindView(R.id.reply_count)
    TextView mReplyCount;

    @BindView(R.id.like_count)
    TextView mLikeCount;

    /**
     * Last bound item, kept so onClick can find the comment id and data type.
     */
    private CommentItem item;

    public SDCommentHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(CommentItem item, int position, int type) {
        this.item = item;
        // Comment and user are both dereferenced below; when either is null the whole block is
        // skipped and the views keep whatever they showed before.
        if (this.item.getComment() != null && this.item.getComment().getUser() != null) {
            ImageUrlBuilder.displayUserImage(mAvater, this.item.getComment().getUser().getUserId(), this.item.getComment().getUser().getAvatarId());
            mName.setText(this.item.getComment().getUser().getNickname());
            mComment.setText(this.item.getComment().getComment());
            // Counts become strings by concatenation with an empty string before going into the
            // formatted resource; for example, a like count of 12 is passed as "12".
            mLikeCount.setText(TextFormatter.formatResString(R.string.like_count, "" + this.item.getComment().getLikeCount()));
            mReplyCount.setText(TextFormatter.formatResString(R.string.reply_count, "" + this.item.getComment().getReplyCount()));
            // The badge shows only when a certification name exists. Verified users get cert_v.
            // The remark line is filled only in this branch and cleared otherwise, and a non-empty
            // user remark wins over the certification name.
            if (TextUtils.isEmpty(this.item.getComment().getUser().getCertName())) {
                mCert.setVisibility(View.GONE);
                mRemark.setText("");
            } else {
                mCert.setVisibility(View.VISIBLE);
                if (this.item.getComment().getUser().isVerified()) {
                    mCert.setImageResource(R.drawable.cert_v);
                } else {
                    mCert.setImageResource(R.drawable.cert);
                }
                if (TextUtils.isEmpty(this.item.getComment().getUser().getRemark())) {
                    mRemark.setText(this.item.getComment().getUser().getCertName());
                } else {
                    mRemark.setText(this.item.getComment().getUser().getRemark());
                }
            }
        }

    }

    /**
     * Both the creator area and the comment text reach this method through the generated binding;
     * the null checks stop a tap on an unbound or empty row from starting the activity.
     */
    @OnClick({R.id.creater, R.id.comment})
    public void onClick(View view) {
        if (item != null && item.getComment() != null) {
            CommentDetailListActivity.startCommentList(itemView.getContext(), 6, item.getComment().getCommentId(), null, null, item.getComment().getDataType());
        }
    }
}
