/*
 * Binds one text review in a game's review list: the author's avatar, certification badge, honor,
 * name, play time and score, then the title, an expandable body, like and reply counts, and a
 * divider. bindData stores the item so the click handler can use it later. Taps on the avatar,
 * title, reply, like and expand hint all go to one onClick. That method expands the body in place
 * and forwards user, comment and like actions to the GameinfoTagListener. The expanded state is
 * kept on the item, so a recycled holder restores it on the next bind.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag.GameinfoTagListener;
import com.evteria.knights.ui.gameinfo.holderdata.ViewpointItemData;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class EvaluatingItemHolder extends BaseItemHolder<ViewpointItemData> {
    @BindView(R.id.avatar)
    RecyclerImageView avatar;

    @BindView(R.id.cert)
    ImageView cert;

    @BindView(R.id.honor_view)
    RecyclerImageView mHonorView;

    @BindView(R.id.honor_name)
    TextView mHonorName;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.duration)
    TextView duration;

    @BindView(R.id.score)
    TextView score;

    @BindView(R.id.comment_title)
    TextView commentTitle;

    @BindView(R.id.comment_content)
    ExtendTextView commentContent;

    @BindView(R.id.extend_hint)
    TextView extendHint;

    @BindView(R.id.reply_tv)
    TextView replyTv;

    @BindView(R.id.like_tv)
    TextView likeTv;

    @BindView(R.id.bottom_line)
    View bottomLine;

    protected GameinfoTagListener listener;

    /**
     * Set by bindData; before the first bind it is null and onClick ignores taps.
     */
    private ViewpointItemData item;

    public EvaluatingItemHolder(View itemView, GameinfoTagListener listener) {
        super(itemView);
        this.listener = listener;
        avatar.setBackground(null);
        itemView.setBackground(null);
    }


    @OnClick({R.id.avatar, R.id.comment_title, R.id.reply_tv, R.id.like_tv, R.id.extend_hint})
    protected void onClick(View view) {
        if (item == null || listener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.extend_hint:
                commentContent.startExtendAnimation();
                break;
            case R.id.avatar:
                listener.onUserClick(item.getUser().getUid());
                break;
            case R.id.comment_title:
            case R.id.reply_tv:
                listener.onCommentAction(item.getType(), item.getViewpointId());
                break;
            case R.id.like_tv:
                // The like button is selected when bindData saw likeType 1, so a tap on a selected
                // button sends type 2 and a tap on an unselected one sends 1. The type is set on
                // the result of copy(), not on the item's own LikeInfo. When the item has no
                // LikeInfo, a new one is built from the viewpoint id and type.
                if (item.getLikeInfo() != null) {
                    LikeInfo info = item.getLikeInfo().copy();
                    info.setLikeType(likeTv.isSelected() ? 2 : 1);
                    listener.onLikeClick(info);
                } else {
                    listener.onLikeClick(new LikeInfo(item.getViewpointId(), item.getType(), likeTv.isSelected() ? 2 : 1));
                }
                break;
            default:
        }
    }


    @Override
    public void bindData(final ViewpointItemData data, final int position, final int total) {
        this.item = data;
        ImageUrlBuilder.displayUserImage(avatar, data.getUser().getUid(), data.getUser().getAvatarVersion());

        // The badge shows only when the user has a certification text; cert_v marks a verified
        // user, cert an unverified one.
        if (TextUtils.isEmpty(data.getUser().getCertDesc())) {
            cert.setVisibility(View.GONE);
        } else {
            cert.setVisibility(View.VISIBLE);
            if (data.getUser().isCertVerified()) {
                cert.setImageResource(R.drawable.cert_v);
            } else {
                cert.setImageResource(R.drawable.cert);
            }
        }

        // The honor icon and name are shown or hidden together; the icon is loaded from the
        // honor's small picture URL.
        if (data.getUser().getHonor() == null) {
            mHonorView.setVisibility(View.GONE);
            mHonorName.setVisibility(View.GONE);
        } else {
            mHonorView.setVisibility(View.VISIBLE);
            mHonorName.setVisibility(View.VISIBLE);
            mHonorName.setText(data.getUser().getHonor().getName());
            ImageLoader.getInstance().load(ImageUrl.create(data.getUser().getHonor().getSmallPicUrl()), mHonorView, 0);
        }

        //设置用户昵称
        if (!TextUtils.isEmpty(data.getUser().getNickName())) {
            name.setText(data.getUser().getNickName());
        } else {
            // With no nickname, the user id is shown as the name.
            name.setText(String.valueOf(data.getUser().getUid()));
        }

        // getPlayDuration() is scaled by 1000 before formatting, so 90 is passed as 90000.
        // INVISIBLE keeps the line height when there is no time.
        if (data.getPlayDuration() > 0) {
            duration.setVisibility(View.VISIBLE);
            duration.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.the_impression_after_playing), TextFormatter.formatMinutesOrHours(data.getPlayDuration() * 1000)));
        } else {
            duration.setVisibility(View.INVISIBLE);
        }
        score.setText(String.valueOf(data.getScore()));
        if (!TextUtils.isEmpty(data.getTitle())) {
            commentTitle.setVisibility(View.VISIBLE);
            commentTitle.setText(data.getTitle());
        } else {
            commentTitle.setVisibility(View.GONE);
        }
        // The body is rendered with mention spans and opens in the state saved on the item, read
        // back through data.isVisible().
        if (!TextUtils.isEmpty(data.getText())) {
            commentContent.setVisibility(View.VISIBLE);
            commentContent.bindText(TextFormatter.buildMentionSpans(commentContent.getContext(), data.getText()), data.isVisible(), new ExtendTextView.ExtendListener() {
                @Override
                public void onStateChanged(boolean bExpand, int nHideLines, String expandText, int ellipsizeCount) {
                    // Saving the state on the item lets a later bind of the same item, after
                    // scrolling, reopen it the same way. With bExpand true the hint fills
                    // hide_txt_hint with the hidden line count, for example 3; otherwise it shows
                    // the collapsed text.
                    data.setVisible(bExpand);
                    if (bExpand) {
                        extendHint.setVisibility(View.VISIBLE);
                        extendHint.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.hide_txt_hint), nHideLines));
                        extendHint.requestLayout();
                    } else {
                        extendHint.setVisibility(View.VISIBLE);
                        extendHint.setText(KnightsApp.getInstance().getResources().getString(R.string.collapsed));
                        extendHint.requestLayout();
                    }
                }

                @Override
                public void onNotExtendable() {
                    // INVISIBLE keeps the hint row's height when the view reports that the text
                    // cannot extend.
                    extendHint.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onClick(View widget) {
                    // A tap inside the text goes through the title's click handler, so it reaches
                    // the same onCommentAction case as tapping the title.
                    commentTitle.performClick();
                }

                @Override
                public void onAnimationStart2() {
                }
            });
        } else {
            commentContent.setVisibility(View.GONE);
            // Without body text the hint is hidden but still keeps its space.
            extendHint.setVisibility(View.INVISIBLE);
        }
        if (data.getLikeInfo() != null) {
            likeTv.setSelected(data.getLikeInfo().getLikeType() == 1);
        } else {
            likeTv.setSelected(false);
        }
        // A count of zero or less shows the plain label instead of a number.
        if (data.getLikeCount() > 0) {
            likeTv.setText(TextFormatter.formatCount(data.getLikeCount()));
        } else {
            likeTv.setText(R.string.title_like);
        }
        if (data.getLikeInfo() != null) {
            replyTv.setSelected(data.getLikeInfo().getLikeType() == 1);
        } else {
            replyTv.setSelected(false);
        }
        if (data.getCommentCount() > 0) {
            replyTv.setText(TextFormatter.formatCount(data.getCommentCount()));
        } else {
            replyTv.setText(R.string.title_reply);
        }

        // The divider is hidden on the last row: with total 5, position 4 hides it and positions 0
        // to 3 show it. A total of 0 makes the bound -1, so every position hides it.
        if (position >= total - 1) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

}
