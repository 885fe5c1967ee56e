/*
 * Fills the header row of a comment list from one ViewpointInfo and turns taps on that row into
 * CommentListener calls. The constructor reads two name widths from dimension resources, binds the
 * views and hides the reply view. bindData then stores the viewpoint and sets each view's text,
 * image and visibility from it. onClick reads that stored viewpoint, so taps before the first
 * bindData, or with no listener, do nothing. A like tap only reports a LikeInfo whose type depends
 * on the like view's current selected state; the count and state change only when bindData runs
 * again.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.data.ActivityInfo;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * 评论列表头部
 */
public class CommentHeaderHolder extends RecyclerView.ViewHolder {
    /**
     * Nickname length in chars from which the name may get the narrow width. A 9-char name with an
     * honor and a positive play duration gets nameMaxWidthShort; an 8-char name in the same case
     * gets nameMaxWidthLong.
     */
    private static final int NAME_THRESHOLD_WITH_HONOR = 9;
    @BindView(R.id.avatar)
    RecyclerImageView mAvatar;
    @BindView(R.id.cert)
    ImageView mCert;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.honor_view)
    RecyclerImageView mHonorView;
    @BindView(R.id.honor_name)
    TextView mHonorName;
    @BindView(R.id.duration)
    TextView mDuration;
    @BindView(R.id.score)
    StarBar mScore;
    /**
     * Pixel max widths for the name, resolved once in the constructor so bindData only has to
     * choose between them.
     */
    private int nameMaxWidthShort;
    private int nameMaxWidthLong;
    @BindView(R.id.game_area)
    ViewGroup mGameArea;
    @BindView(R.id.from_hint)
    TextView mFromHint;
    @BindView(R.id.game_icon)
    RecyclerImageView mGameIcon;
    @BindView(R.id.game_name)
    TextView mGameName;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.txt)
    TextView mContent;
    @BindView(R.id.ts)
    TextView mTs;
    @BindView(R.id.reply_tv)
    TextView mReplyTv;
    @BindView(R.id.like_tv)
    TextView mLikeTv;
    @BindView(R.id.bottom_line)
    View mBottomLine;
    @BindView(R.id.total_reply_cnt_area)
    View mReplyCntArea;
    @BindView(R.id.reply_cnt)
    TextView mReplyCnt;
    /**
     * Last item passed to bindData. onClick reads it, so it stays null and taps are ignored until
     * the first bind.
     */
    private ViewpointInfo viewpoint;
    protected CommentListener actionListener;

    public CommentHeaderHolder(View itemView, CommentListener actionListener) {
        super(itemView);
        nameMaxWidthShort = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_300);
        nameMaxWidthLong = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_420);
        ButterKnife.bind(this, itemView);
        this.actionListener = actionListener;
        // mReplyTv is hidden once here, and bindData never changes its visibility.
        mAvatar.setBackground(null);
        mHonorView.setBackground(null);
        mGameIcon.setBackground(null);
        mReplyTv.setVisibility(View.GONE);
    }

    @OnClick({R.id.avatar, R.id.honor_area, R.id.comment_header_root, R.id.like_tv, R.id.game_area})
    protected void onClick(View v) {
        if (actionListener == null || viewpoint == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.avatar) {
            // Passes uid, nickname and avatar, so the listener does not have to look the user up
            // again.
            actionListener.onUserClick(viewpoint.getUser().getUid(), viewpoint.getUser().getNickname(),viewpoint.getUser().getAvatar());

        } else if (i == R.id.honor_area) {
            if (viewpoint.getUser() != null && viewpoint.getUser().getHonor() != null) {
                actionListener.onHonorClick(viewpoint.getUser().getHonor());
            }

        } else if (i == R.id.comment_header_root) {
            actionListener.onViewpointLoaded(viewpoint);

        } else if (i == R.id.like_tv) {
            if (viewpoint.getLikeInfo() != null) {
                // The stored LikeInfo is copied before its type changes, so the bound viewpoint
                // keeps its old state until a later bindData. A selected view sends 2 and an
                // unselected one sends 1; bindData marks the view selected only for type 1.
                LikeInfo likeInfo = viewpoint.getLikeInfo().copy();
                likeInfo.setLikeType(mLikeTv.isSelected() ? 2 : 1);
                actionListener.onLikeChanged(likeInfo);
            } else {
                // With no stored like info, a new one is built from the viewpoint id, using the
                // same 2-if-selected, 1-otherwise type.
                LikeInfo likeInfo = new LikeInfo(viewpoint.getViewpointId(), 1, mLikeTv.isSelected() ? 2 : 1);
                actionListener.onLikeChanged(likeInfo);
            }

        } else if (i == R.id.game_area) {
            // This is the same test bindData uses to put the activity name in the game area, so
            // the tap follows what the area shows. Otherwise it uses viewpoint.getGameId() and
            // does nothing when that is 0 or less.
            if (viewpoint.getDataType() == 8 && ActivityInfo.isValid(viewpoint.getActivityInfo())) {
                actionListener.onActivityClick(viewpoint.getActivityInfo());
            } else if (viewpoint.getGameId() > 0) {
                actionListener.onGameClick(viewpoint.getGameId());
            }

        }
    }

    public void bindData(ViewpointInfo viewpoint, int position, int size) {
        this.viewpoint = viewpoint;

        // Every block below sets visibility in both directions, because a recycled holder would
        // otherwise keep the previous viewpoint's views.
        ImageUrlBuilder.displayUserImage(mAvatar, viewpoint.getUser().getUid(), viewpoint.getUser().getAvatar());

        if (TextUtils.isEmpty(viewpoint.getUser().getCertName())) {
            mCert.setVisibility(View.GONE);
        } else {
            mCert.setVisibility(View.VISIBLE);
            if (viewpoint.getUser().isCertV()) {
                mCert.setImageResource(R.drawable.cert_v);
            } else {
                mCert.setImageResource(R.drawable.cert);
            }
        }

        if (viewpoint.getUser().getHonor() == null) {
            mHonorView.setVisibility(View.GONE);
            mHonorName.setVisibility(View.GONE);
        } else {
            mHonorView.setVisibility(View.VISIBLE);
            mHonorName.setVisibility(View.VISIBLE);
            mHonorName.setText(viewpoint.getUser().getHonor().getName());
            ImageLoader.getInstance().load(ImageUrl.create(viewpoint.getUser().getHonor().getSmallPicUrl()), mHonorView, 0);
        }


        if(!TextUtils.isEmpty(viewpoint.getUser().getNickname())){
            mName.setText(viewpoint.getUser().getNickname());

            // 名字较长且有荣誉和游玩时长时限制为较窄宽度
            if (viewpoint.getUser().getNickname().length() < NAME_THRESHOLD_WITH_HONOR || viewpoint.getUser().getHonor() == null || viewpoint.getPlayDuration() <= 0) {
                mName.setMaxWidth(nameMaxWidthLong);
            } else {
                mName.setMaxWidth(nameMaxWidthShort);

            }
        } else {
            // An empty nickname falls back to the uid, and setMaxWidth is not called on this path.
            mName.setText(String.valueOf(viewpoint.getUser().getUid()));
        }
        // 评分和游玩时长
        if (viewpoint.getDataType() == 1) {
            int score = viewpoint.getScore();
            // Scores outside 1 to 10 hide the star bar with INVISIBLE, so it keeps its space in
            // the layout.
            if (score > 0 && score <= 10) {
                mScore.setVisibility(View.VISIBLE);
                mScore.setScore(score);
            } else {
                mScore.setVisibility(View.INVISIBLE);
            }

            if (viewpoint.getPlayDuration() > 0) {
                // The duration is multiplied by 1000L, so the product is computed in long and a
                // large value cannot overflow int before it is formatted.
                mDuration.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.the_impression_after_playing),
                        TextFormatter.formatMinutesOrHours(viewpoint.getPlayDuration() * 1000L)));
                mDuration.setVisibility(View.VISIBLE);
            } else {
                mDuration.setVisibility(View.GONE);
            }
        } else {
            mScore.setVisibility(View.INVISIBLE);
            mDuration.setVisibility(View.GONE);
        }

        // 活动
        if (viewpoint.getDataType() == 8 && ActivityInfo.isValid(viewpoint.getActivityInfo())) {
            mGameArea.setVisibility(View.VISIBLE);
            mFromHint.setText(R.string.act_from);
            // The activity branch hides the game icon, so the game branch must set it VISIBLE
            // again for recycled holders.
            mGameIcon.setVisibility(View.GONE);
            mGameName.setText(viewpoint.getActivityInfo().getName());
            // 游戏
        } else if (viewpoint.getGameInfo() != null
                && viewpoint.getGameInfo().getGameId() > 0
                && !TextUtils.isEmpty(viewpoint.getGameInfo().getGameName())
                ) {
            mGameArea.setVisibility(View.VISIBLE);
            mFromHint.setText(R.string.game_from);
            mGameIcon.setVisibility(View.VISIBLE);
            // Shows a size-1 thumbnail of the game icon, with game_icon_empty as the placeholder.
            ImageUrlBuilder.displayImage(mGameIcon, ImageUrlBuilder.buildThumbnailUrlBySize(1, viewpoint.getGameInfo().getGameIcon()), R.drawable.game_icon_empty);
            mGameName.setText(viewpoint.getGameInfo().getGameName());
            // 无游戏
        } else {
            mGameArea.setVisibility(View.GONE);
        }

        // 标题
        if (!TextUtils.isEmpty(viewpoint.getTitle())) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(viewpoint.getTitle());
        } else {
            mTitle.setVisibility(View.GONE);
        }

        // 内容
        if (TextUtils.isEmpty(viewpoint.getContent())) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility(View.VISIBLE);
            TextFormatter.setLinkedText(mContent, viewpoint.getContent());
        }

        // The relative time is derived from the create time on every bind.
        mTs.setText(TextFormatter.formatRelativeTime(viewpoint.getCreateTime()));
        if (viewpoint.getLikeCnt() > 0) {
            mLikeTv.setText(String.valueOf(viewpoint.getLikeCnt()));
        } else {
            mLikeTv.setText(R.string.title_like);
        }
        if (viewpoint.getLikeInfo() != null) {
            // Selected only for like type 1, which matches onClick sending 2 when the view is
            // selected.
            mLikeTv.setSelected(viewpoint.getLikeInfo().getLikeType() == 1);
        } else {
            mLikeTv.setSelected(false);
        }
        if (viewpoint.getReplyCnt() > 0) {
            mReplyCntArea.setVisibility(View.VISIBLE);
            // The reply count area is shown only when the count is above 0, with the count
            // formatted into all_reply_cnt.
            mReplyCnt.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.all_reply_cnt), viewpoint.getReplyCnt()));
        } else {
            mReplyCntArea.setVisibility(View.GONE);
        }
    }
}
