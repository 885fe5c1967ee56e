/*
 * Binds the header reply of a reply thread. bindReply fills the author avatar, certification
 * badge, honor badge, name, linked content, relative time, like state and total reply count from a
 * ReplyInfo. The constructor tags each clickable view with a number. bindReply then installs one
 * click listener on all of them, which switches on that tag to choose the CommentListener
 * callback. Texts are cleared in the constructor and rewritten on each bind, so a recycled holder
 * shows only the latest reply.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class ReplyHeaderHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.avatar)
    RecyclerImageView avatar;
    @BindView(R.id.cert)
    ImageView cert;
    @BindView(R.id.honor_view)
    RecyclerImageView mHonorView;
    @BindView(R.id.honor_name)
    TextView mHonorName;
    @BindView(R.id.like_btn)
    TextView likeBtn;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.ts)
    TextView ts;
    @BindView(R.id.comment)
    TextView comment;
    @BindView(R.id.see_reply_from)
    View seeReplyFromBtn;

    @BindView(R.id.total_reply_cnt_area)
    View replyCntArea;
    @BindView(R.id.reply_cnt)
    TextView replyCnt;

    /**
     * May be null; the click listener then ignores every click.
     */
    protected CommentListener listener;

    public ReplyHeaderHolder(View itemView, CommentListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // view tags select the action in the click listener
        itemView.setTag(1001);
        avatar.setBackground(null);
        avatar.setTag(1002);

        name.setText("");
        comment.setText("");
        ts.setText("");

        likeBtn.setText("");
        likeBtn.setTag(1003);

        seeReplyFromBtn.setTag(1004);

        // The honor name and the honor image share one tag, so tapping either runs the same honor
        // callback.
        mHonorName.setTag(1005);
        mHonorView.setTag(1005);
        this.listener = listener;
    }

    public void bindReply(final ReplyInfo reply, int position, int count) {
        // A fresh listener is built on each bind so that it captures the reply now shown; a reused
        // holder never acts on an older reply.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The tag is unboxed to int, so every view wired to this listener needs an
                    // Integer tag, as set in the constructor.
                    switch ((int) view.getTag()) {
                        case 1001:
                            listener.onReplyHeaderLoaded(reply);
                            break;
                        case 1002:
                            listener.onUserClick(reply.getFromUser().getUid(), reply.getFromUser().getNickname(), reply.getFromUser().getAvatar());
                            break;
                        case 1003:
                            if (reply.getLikeInfo() != null) {
                                LikeInfo likeInfo = reply.getLikeInfo();
                                // Sends the opposite of the shown state: a selected button (liked,
                                // likeType 1 as set below) sends 2, and an unselected one sends 1.
                                // The existing LikeInfo is changed in place.
                                likeInfo.setLikeType(likeBtn.isSelected() ? 2 : 1);
                                listener.onLikeChanged(likeInfo);
                            } else {
                                listener.onLikeChanged(new LikeInfo(reply.getReplyId(), 2,
                                        likeBtn.isSelected() ? 2 : 1));
                            }
                            break;
                        case 1004:
                            listener.onReplySourceClick(reply.getDataId(), reply.getDataType());
                            break;
                        case 1005:
                            // Does nothing when the author or the honor info is missing.
                            if (reply != null && reply.getFromUser() != null && reply.getFromUser().getHonorInfo() != null) {
                                listener.onHonorClick(reply.getFromUser().getHonorInfo());
                            }
                            break;
                    }
                }
            }
        };
        itemView.setOnClickListener(clickListener);
        ImageUrlBuilder.displayUserImage(avatar,
                reply.getFromUser().getUid(), reply.getFromUser().getAvatar());

        avatar.setOnClickListener(clickListener);
        // The badge appears only when a certification name exists; isCertV then picks between the
        // two drawables.
        if (TextUtils.isEmpty(reply.getFromUser().getCertName())) {
            cert.setVisibility(View.GONE);
        } else {
            cert.setVisibility(View.VISIBLE);
            if (reply.getFromUser().isCertV()) {
                cert.setImageResource(R.drawable.cert_v);
            } else {
                cert.setImageResource(R.drawable.cert);
            }
        }
        mHonorName.setOnClickListener(clickListener);
        mHonorView.setOnClickListener(clickListener);
        // Both honor views are hidden together when the author has no honor info; otherwise the
        // small picture is loaded into the image view.
        if (reply.getFromUser().getHonorInfo() == null) {
            mHonorView.setVisibility(View.GONE);
            mHonorName.setVisibility(View.GONE);
        } else {
            mHonorView.setVisibility(View.VISIBLE);
            mHonorName.setVisibility(View.VISIBLE);
            mHonorName.setText(reply.getFromUser().getHonorInfo().getName());
            ImageLoader.getInstance().load(ImageUrl.create(reply.getFromUser().getHonorInfo().getSmallPicUrl()), mHonorView, 0);
        }
        name.setText(reply.getFromUser().getNickname());
        TextFormatter.setLinkedText(comment, reply.getContent());
        ts.setText(TextFormatter.formatRelativeTime(reply.getCreateTime()));
        // A like count of zero or less shows the like label instead of a number.
        if (reply.getLikeCnt() > 0) {
            likeBtn.setText(String.valueOf(reply.getLikeCnt()));
        } else {
            likeBtn.setText(R.string.title_like);
        }
        // Without LikeInfo the button shows as not liked; likeType 1 means liked.
        if (reply.getLikeInfo() != null) {
            likeBtn.setSelected(reply.getLikeInfo().getLikeType() == 1);
        } else {
            likeBtn.setSelected(false);
        }
        likeBtn.setOnClickListener(clickListener);

        seeReplyFromBtn.setOnClickListener(clickListener);

        // The reply-count area is GONE, taking no space, when there are no replies; otherwise the
        // count fills the all_reply_cnt format string.
        if (reply.getReplyCnt() > 0) {
            replyCntArea.setVisibility(View.VISIBLE);
            replyCnt.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.all_reply_cnt), reply.getReplyCnt()));
        } else {
            replyCntArea.setVisibility(View.GONE);
        }
    }
}
