/*
 * Renders one user review in the personal center: game icon and name, play time, title, text with
 * a hidden-character counter, score, time, and reply and like counts. bindComment copies the
 * review, its game info and its like info into fields and fills the views. onClick reads those
 * fields to open the review detail or the game page, or to send a like through LikeHelper. The
 * text view reports how many characters it hides through onRemainderCount, which shows or hides
 * the counter line. A like shows locally at once: the like label is marked selected and its count
 * goes up by one.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.presenter.LikeHelper;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.model.ViewpointSummary;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.RemainderCountTextView;

/**
 * 个人中心，评论Item
 */

public class PersonalCommentItem extends LinearLayout implements View.OnClickListener, RemainderCountTextView.OnRemainderCountListener {
    private RecyclerImageView gameIcon;
    private TextView gameName;
    private TextView playTime;
    private TextView commentTitle;
    private RemainderCountTextView commentDesc;
    private TextView publishTime;
    private StarBar scoreBar;
    private TextView replyCount;
    private TextView likeCount;
    private TextView remainderCount;

    private View divider;

    /**
     * Set by bindComment and read by onClick; while it is null, taps on the title, text, reply
     * count and counter do nothing.
     */
    private ViewpointInfo comment;
    private GameInfo gameInfo;
    private LikeInfo likeInfo;

    /**
     * One helper per item, created with the views and used for each like request.
     */
    private LikeHelper likeController;

    /**
     * Pixel size passed as the first argument of the rounded-corner transform for fallback game
     * icons.
     */
    private int iconSize;

    public PersonalCommentItem(Context context) {
        super(context);
        initViews();
    }

    public PersonalCommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // At construction no parent has usually set layout params yet, so width-matching params
        // are created; otherwise only the width is forced to match the parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(params);
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.wid_personal_comment_item, this);
        gameIcon = (RecyclerImageView) root.findViewById(R.id.game_icon);
        gameIcon.setOnClickListener(this);
        gameName = (TextView) root.findViewById(R.id.game_name);
        playTime = (TextView) root.findViewById(R.id.play_time);
        commentTitle = (TextView) root.findViewById(R.id.comment_title);
        commentTitle.setOnClickListener(this);
        commentDesc = (RemainderCountTextView) root.findViewById(R.id.comment_desc);
        // Registers this item to receive the hidden-character count that drives the counter line.
        commentDesc.setOnRemainderCountListener(this);
        commentDesc.setOnClickListener(this);
        publishTime = (TextView) root.findViewById(R.id.publish_time);
        scoreBar = (StarBar) root.findViewById(R.id.score);
        replyCount = (TextView) root.findViewById(R.id.reply_count);
        replyCount.setOnClickListener(this);
        likeCount = (TextView) root.findViewById(R.id.like_count);
        likeCount.setOnClickListener(this);
        remainderCount = (TextView) root.findViewById(R.id.remainder_count);
        remainderCount.setOnClickListener(this);

        iconSize = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
        likeController = new LikeHelper();
        divider = findViewById(R.id.divider);
    }

    public void bindComment(ViewpointSummary summary, boolean needHideDivider) {
        // A null summary, or one without review data, clears the stored fields but leaves the
        // views showing the previous values; taps then do nothing because the fields are null.
        if (summary == null) {
            comment = null;
            gameInfo = null;
            likeInfo = null;
            return;
        }
        comment = summary.getViewpointInfo();
        if (comment == null) {
            gameInfo = null;
            likeInfo = null;
            return;
        }
        likeInfo = comment.getLikeInfo();
        gameInfo = comment.getGameInfo();
        // The duration is multiplied by 1000 before formatting, e.g. 90 becomes 90000; INVISIBLE,
        // unlike the title's GONE, keeps the row's space so the layout does not shift.
        if (comment.getPlayDuration() > 0) {
            playTime.setText(getResources().getString(R.string.the_impression_after_playing, TextFormatter.formatMinutesOrHours(comment.getPlayDuration() * 1000)));
            playTime.setVisibility(VISIBLE);
        } else {
            playTime.setVisibility(INVISIBLE);
        }
        if (TextUtils.isEmpty(comment.getTitle())) {
            commentTitle.setVisibility(GONE);
        } else {
            commentTitle.setVisibility(VISIBLE);
            commentTitle.setText(comment.getTitle());
        }
        // The word count is passed to the text view before its text is set.
        commentDesc.setTotalCount(comment.getWordsCnt());
        // Falls back to the summary's own text when the review has no content.
        if (TextUtils.isEmpty(comment.getContent())) {
            commentDesc.setText(summary.getText());
        } else {
            commentDesc.setText(comment.getContent());
        }
        publishTime.setText(TextFormatter.formatRelativeTime(comment.getCreateTime()));
        // A zero count shows the plain label instead of a number.
        if (comment.getLikeCnt() != 0) {
            likeCount.setText(TextFormatter.formatCount(comment.getLikeCnt()));
        } else {
            likeCount.setText(R.string.title_like);
        }
        if (comment.getReplyCnt() != 0) {
            replyCount.setText(TextFormatter.formatCount(comment.getReplyCnt()));
        } else {
            replyCount.setText(R.string.title_reply);
        }
        // Only scores from 1 to 10 are drawn; 0, negatives or 11 hide the bar while keeping its
        // space.
        if (comment.getScore() > 0 && comment.getScore() <= 10) {
            scoreBar.setVisibility(VISIBLE);
            scoreBar.setScore(comment.getScore());
        } else {
            scoreBar.setVisibility(INVISIBLE);
        }
        if (gameInfo != null) {
            // With no 120-size icon URL, a thumbnail URL is built from the raw game icon and
            // loaded with rounded corners; otherwise the sized URL loads as is. The name changes
            // only when game info exists.
            if (TextUtils.isEmpty(gameInfo.getIconUrl(120))) {
                String icon = ImageUrlBuilder.buildThumbnailUrlBySize(1, gameInfo.getGameIcon());
                ImageLoader.getInstance().loadWithTransform(ImageUrl.create(icon)
                        , gameIcon, new RoundedCornersTransformation(iconSize, 15), R.drawable.game_icon_empty_dark);
            } else {
                ImageLoader.getInstance().load(ImageUrl.create(gameInfo.getIconUrl(120)), gameIcon, R.drawable.game_icon_empty_dark);
            }
            gameName.setText(gameInfo.getGameName());
        }
        if (likeInfo != null) {
            if (likeInfo.getLikeType() == 1) {
                //已经点赞
                likeCount.setSelected(true);
                // A disabled label does not fire clicks, so a review already liked cannot be liked
                // again from this item.
                likeCount.setEnabled(false);
            } else {
                likeCount.setSelected(false);
                likeCount.setEnabled(true);
            }
        } else {
            // Missing like info is treated as not liked.
            likeCount.setSelected(false);
            likeCount.setEnabled(true);
        }

        divider.setVisibility(needHideDivider ? GONE : VISIBLE);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (v.getId()) {
            case R.id.comment_title:
            case R.id.comment_desc:
            case R.id.reply_count:
            case R.id.remainder_count:
                if (comment != null) {
                    CommentDetailListActivity.startCommentList(getContext(),
                            comment.getDataType(),
                            comment.getViewpointId(),
                            null,
                            null,
                            comment.getGameId());
                }
                break;
            case R.id.like_count:
                // A user who is not logged in is sent to the login screen instead of liking.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    LaunchUtils.startActivity(getContext(), new Intent(getContext(), LoginActivity.class));
                    return;
                }
                // After a local like the label is selected but still enabled, so a second tap
                // lands here and only shows the already-liked toast.
                if (likeCount.isSelected()) {
                    AppUtils.showLongToastForRes(R.string.has_like);
                    return;
                }
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    LaunchUtils.startActivity(getContext(), new Intent(getContext(), LoginActivity.class));
                    return;
                } else {
                    // Sends a like only when none is recorded; selected labels returned above, so
                    // the type sent here is 1.
                    if (comment != null && (likeInfo == null || likeInfo.getLikeType() != 1)) {

                        likeController.like(new LikeInfo(comment.getViewpointId(),
                                comment.getDataType(),
                                likeCount.isSelected() ? 2 : 1));

                        // The label changes locally without updating the stored review, e.g. a
                        // count of 9 shows "10"; the next bindComment shows the review's own count
                        // again.
                        likeCount.setSelected(true);
                        likeCount.setText((comment.getLikeCnt() + 1) + "");
                    }
                }
                break;
            case R.id.game_icon:
                if (gameInfo != null) {
                    // Opens the game page for the bound game; a tap does nothing when no game info
                    // was bound.
                    GameInfoActivity.start(getContext(), gameInfo.getGameId(), 0L, null);
                }
                break;


        }
        if (intent.getData() != null) {
            LaunchUtils.startActivity(getContext(), intent);
        }
    }

    @Override
    public void onRemainderCount(int count) {
        // Zero hidden characters hides the counter; otherwise it shows the hint with the count and
        // opens the detail when tapped.
        if (count == 0) {
            remainderCount.setVisibility(GONE);
        } else {
            remainderCount.setVisibility(VISIBLE);
            remainderCount.setText(getResources().getString(R.string.hide_txt_hint, count));
        }
    }
}
