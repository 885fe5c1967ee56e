/*
 * Shows one played game with its cover, name and play time, plus an entry for a comment on it.
 * bindData stores the model, a report position built from the list position and whether the
 * profile is the viewer's own, then decides whether and how the comment entry shows. The comment
 * tap reads the same fields to open the publish editor, the video detail screen or the comment
 * list. reportStay, an override of the base class hook, submits a view record for the bound game,
 * and a long press opens the game's info page.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.image.RoundedCornersTransformation;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.personal.model.PlayGameInfoModel;
import com.evteria.knights.ui.register.PhoneBindActivity;
import com.evteria.knights.ui.reply.VideoDetailActivity;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.recyclerview.OnItemLongClickListener;

/**
 * 单个游戏的信息
 */
public class PlayGameItem extends BaseLinearLayout implements OnItemLongClickListener {
    private TextView gameName;
    private RecyclerImageView gameCover;
    private TextView commentText;
    private TextView playTime;
    private View commentClickView;
    private ImageView commentIcon;
    private TextView commentScore;

    /**
     * Attached to every screen opened from this row, holding report_activity_layer set to false.
     */
    private Bundle passThroughBundle;

    /**
     * "L" followed by the list position, so position 3 gives "L3". It is used in both the stay
     * report and the long-press bundle.
     */
    private String reportPosition;
    private GameInfoData gameInfo;
    private PlayGameInfoModel playModel;

    /**
     * Set on every bind and read at tap time, so a tap follows the latest binding.
     */
    private boolean isOwnProfile;

    /**
     * Corner radius in pixels for the cover transformation, read once in initViews.
     */
    private int cornerRadius;

    public PlayGameItem(Context context) {
        super(context);
        initViews();
    }

    public PlayGameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Shared by both constructors; the layout is inflated with this row as its parent, so the
     * lookups search this row's own children.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wid_play_game_item, this);
        gameName = (TextView) view.findViewById(R.id.game_name);
        gameCover = (RecyclerImageView) view.findViewById(R.id.game_cover);
        playTime = (TextView) view.findViewById(R.id.play_time);
        commentClickView = view.findViewById(R.id.comment_click_view);
        commentClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the viewer's own profile the tap writes a new comment; on other profiles it
                // opens the existing one.
                if (playModel != null) {
                    if (isOwnProfile) {
                        // isPhoneBound runs only when game info exists. When the phone is not
                        // bound, it opens the binding screen itself and the editor is not opened.
                        if (playModel.getGameInfo() != null && isPhoneBound()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Game id and display name are URI-encoded query values, and type=1 is
                            // fixed.
                            intent.setData(Uri.parse(String.format("knights://publish_editor?gameId=%1$s&gameName=%2$s&type=1",
                                    Uri.encode(playModel.getGameInfo().getGameId() + ""), Uri.encode(playModel.getGameInfo().getDisplayName() + ""))));
                            intent.putExtra("bundle_key_pass_through", passThroughBundle);
                            LaunchUtils.startActivity(getContext(), intent);
                        }
                    } else if (playModel.getCommentType() == 3) {
                        Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                        intent.putExtra("comment_id", playModel.getCommentId());
                        intent.putExtra("bundle_key_pass_through", passThroughBundle);
                        LaunchUtils.startActivity(getContext(), intent);
                    } else if (playModel.getGameInfo() != null) {
                        CommentDetailListActivity.startCommentList(getContext(), playModel.getCommentType(),
                                playModel.getCommentId(), null, passThroughBundle, playModel.getGameInfo().getGameId());
                    }
                }
            }
        });
        commentIcon = (ImageView) view.findViewById(R.id.comment_img_view);
        commentScore = (TextView) view.findViewById(R.id.comment_score_view);
        commentText = (TextView) view.findViewById(R.id.comment);
        this.cornerRadius = getResources().getDimensionPixelSize(R.dimen.main_padding_9);

        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);
    }

    /**
     * Called for each reuse. A null model clears gameInfo, so reportStay and the long press do
     * nothing, but the views keep their earlier content.
     */
    public void bindData(PlayGameInfoModel model, int position, boolean isOwnProfile) {
        this.playModel = model;
        this.reportPosition = "L" + position;
        this.isOwnProfile = isOwnProfile;
        if (model == null) {
            gameInfo = null;
        } else {
            // A play time under 60 shows the one-minute string. Otherwise the value is multiplied
            // by 1000 before formatting, so 3600 becomes 3600000.
            if (playModel.getPlayTime() < 60) {
                playTime.setText(getResources().getString(R.string.play_one_minute));
            } else {
                playTime.setText(getResources().getString(R.string.personal_play_time, TextFormatter.formatHoursMinutes(playModel.getPlayTime() * 1000)));
            }
            gameInfo = playModel.getGameInfo();
            if (gameInfo != null) {
                ImageUrl imageUrl = ImageUrl.create(ImageUrlBuilder.buildThumbnailUrlBySize(4, gameInfo.getBanner()));
                ImageLoader.getInstance().loadWithTransform(imageUrl, gameCover, new RoundedCornersTransformation(cornerRadius, 15), R.drawable.pic_empty_dark);
                gameName.setText(gameInfo.getDisplayName());
                // Status 3 or 0 hides the comment entry whatever the profile or comment.
                if (gameInfo.getStatus() == 3 || gameInfo.getStatus() == 0) {
                    commentClickView.setVisibility(GONE);
                } else {
                    // On the viewer's own profile the entry appears only while no comment id
                    // exists, as a prompt to mark the game. On other profiles it appears only when
                    // a comment id exists.
                    if (isOwnProfile) {
                        if (TextUtils.isEmpty(model.getCommentId())) {
                            commentClickView.setVisibility(VISIBLE);
                            commentIcon.setImageResource(R.drawable.personal_write_comment);
                            commentScore.setVisibility(GONE);
                            commentText.setText(R.string.go_to_mark);
                        } else {
                            commentClickView.setVisibility(GONE);
                        }
                    } else {
                        if (TextUtils.isEmpty(model.getCommentId())) {
                            commentClickView.setVisibility(GONE);
                        } else {
                            commentClickView.setVisibility(VISIBLE);
                            // Comment type 1 gets the comment label; every other type gets the
                            // evaluating label.
                            if (model.getCommentType() == 1) {
                                commentText.setText(R.string.its_comment);
                            } else {
                                commentText.setText(R.string.its_evaluating);
                            }
                            commentIcon.setVisibility(GONE);
                            int score = model.getScore();
                            // Only scores from 1 to 10 are shown; 0, negatives and values above 10
                            // hide the score.
                            if (score <= 0 || score > 10) {
                                commentScore.setVisibility(GONE);
                            } else {
                                commentScore.setVisibility(VISIBLE);
                                // 10 is shown as a plain integer, while a score such as 8 is
                                // passed as the float 8.0 to the score format string.
                                if (score == 10) {
                                    commentScore.setText(String.valueOf(score));
                                } else {
                                    commentScore.setText(TextFormatter.formatResString(R.string.score_format, (float) score));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void reportStay() {
        // Runs the base implementation first, then submits a record only when a game is bound. The
        // inherited originModel field is reassigned to the result of cloneWithFields with this
        // row's position and the game's trace id.
        super.reportStay();
        if (gameInfo != null) {
            ReportItem reportItem = new ReportItem();
            reportItem.category = "" + gameInfo.getGameId();
            originModel = OriginModelUtils.cloneWithFields(originModel, reportPosition, gameInfo.getTraceId());
            reportItem.origin = originModel;
            ViewCounterHandler.getInstance().submitGame(reportItem);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Does nothing until a game is bound. The bundle carries the report position and trace id
        // to the game info screen, along with a banner thumbnail address and the cover view.
        if (gameInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("report_position", this.reportPosition);
        bundle.putString("report_trace", this.gameInfo.getTraceId());
        GameInfoActivity.start(getContext(), this.gameInfo.getGameId(), 0L, ImageUrlBuilder.buildThumbnailUrlBySize(6, gameInfo.getBanner()), gameCover, bundle);
    }

    /**
     * Returns true when the phone is bound. Otherwise it starts the phone binding screen as a side
     * effect and returns false.
     */
    private boolean isPhoneBound() {
        boolean isBinded = true;
        if (!AppSettings.getInstance().isPhoneBound()) {
            Intent intent = new Intent(getContext(), PhoneBindActivity.class);
            LaunchUtils.startActivity(getContext(), intent);
            isBinded = false;
        }

        return isBinded;
    }
}
