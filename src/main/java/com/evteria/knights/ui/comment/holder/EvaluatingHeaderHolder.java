/*
 * Fills the header row of an evaluation with the author's avatar, certification badge, honor,
 * nickname, play duration, star score, linked game and title. bindData stores the item and sets
 * each view's visibility and content from it. onClick reads that stored item to forward taps on
 * the avatar, the whole row, the game area or the honor area to a CommentListener. A tap that
 * arrives before the first bindData, or when there is no listener, is ignored.
 */
package com.evteria.knights.ui.comment.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.ui.comment.listener.CommentListener;
import com.evteria.knights.ui.comment.item.CommentItem;
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class EvaluatingHeaderHolder extends BaseCommentHolder<CommentItem> {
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
    @BindView(R.id.game_area)
    ViewGroup mGameArea;
    @BindView(R.id.game_icon)
    RecyclerImageView mGameIcon;
    @BindView(R.id.game_name)
    TextView mGameName;
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Nickname length at which the name is narrowed. This happens only when an honor and a play
     * duration are shown on the same row as well.
     */
    private final int nameLengthThreshold = 9;
    /**
     * Both widths are pixel sizes read once from dimension resources in the constructor, then
     * reused on every bind.
     */
    private final int narrowNameMaxWidth;
    private final int wideNameMaxWidth;

    /**
     * May be null; onClick then does nothing.
     */
    private CommentListener listener;

    /**
     * Set by bindData and read by onClick; it stays null until the first bind.
     */
    private CommentItem item;

    public EvaluatingHeaderHolder(View itemView, CommentListener listener) {
        super(itemView);
        this.listener = listener;
        narrowNameMaxWidth = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_300);
        wideNameMaxWidth = ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_420);
        mAvatar.setBackground(null);
        mHonorView.setBackground(null);
        mGameIcon.setBackground(null);
    }

    @OnClick({R.id.avatar, R.id.root, R.id.game_area, R.id.honor_area})
    protected void onClick(View v) {
        // This guard covers all four click cases, so the branches below can assume that both the
        // item and the listener are present.
        if (item == null || listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.avatar:
                // Forwards the author's uuid, nickname and avatar taken from the bound item.
                listener.onUserClick(item.getUser().getUuid(), item.getUser().getNickname(), item.getUser().getAvatar());
                break;
            case R.id.root:
                // A tap anywhere on the row hands the comment info to onCommentLoaded.
                listener.onCommentLoaded(item.getCommentInfo());
                break;
            case R.id.game_area:
                listener.onGameClick(item.getGameId());
                break;
            case R.id.honor_area:
                // The honor tap is forwarded only when the user has an honor; otherwise it does
                // nothing, which matches the honor views that bindData hides.
                if (item.getUser() != null && item.getUser().getHonor() != null) {
                    listener.onHonorClick(item.getUser().getHonor());
                }
                break;
        }
    }

    @Override
    public void bindData(CommentItem item) {
        this.item = item;
        // Every branch below dereferences item.getUser(), so bindData expects an item whose user
        // is non-null.
        ImageUrlBuilder.displayUserImage(mAvatar, item.getUser().getUuid(), item.getUser().getAvatar());

        // The badge shows only when a certification name exists; a VIP user gets cert_v instead of
        // cert.
        if (TextUtils.isEmpty(item.getUser().getCertName())) {
            mCert.setVisibility(View.GONE);
        } else {
            mCert.setVisibility(View.VISIBLE);
            if (item.getUser().isVip()) {
                mCert.setImageResource(R.drawable.cert_v);
            } else {
                mCert.setImageResource(R.drawable.cert);
            }
        }
        // The honor icon and the honor name are shown or hidden together.
        if (item.getUser().getHonor() == null) {
            mHonorView.setVisibility(View.GONE);
            mHonorName.setVisibility(View.GONE);
        } else {
            mHonorView.setVisibility(View.VISIBLE);
            mHonorName.setVisibility(View.VISIBLE);
            mHonorName.setText(item.getUser().getHonor().getName());
            ImageLoader.getInstance().load(ImageUrl.create(item.getUser().getHonor().getSmallPicUrl()), mHonorView, 0);
        }

        if (!TextUtils.isEmpty(item.getUser().getNickname())) {
            mName.setText(item.getUser().getNickname());
            // All three conditions must hold for the narrow width. For example, a 10-character
            // nickname with an honor and a duration of 120 gets narrowNameMaxWidth; the same name
            // without an honor gets wideNameMaxWidth.
            if (item.getUser().getNickname().length() >= nameLengthThreshold && item.getUser().getHonor() != null
                    && item.getPlayDuration() > 0) {
                mName.setMaxWidth(narrowNameMaxWidth);
            } else {
                mName.setMaxWidth(wideNameMaxWidth);
            }
        } else {
            // An empty nickname falls back to showing the numeric uuid as text.
            mName.setText(String.valueOf(item.getUser().getUuid()));
        }
        // The duration is multiplied by 1000 before formatting, so 90 is passed on as 90000.
        // INVISIBLE rather than GONE keeps the row's layout from shifting.
        if (item.getPlayDuration() > 0) {
            mDuration.setVisibility(View.VISIBLE);
            mDuration.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.the_impression_after_playing), TextFormatter.formatMinutesOrHours(item.getPlayDuration() * 1000)));
        } else {
            mDuration.setVisibility(View.INVISIBLE);
        }
        int score = item.getScore();
        // Only scores from 1 to 10 are drawn. A score of 0, a negative score or 11 hides the star
        // bar but keeps its space.
        if (score > 0 && score <= 10) {
            mScore.setVisibility(View.VISIBLE);
            mScore.setScore(score);
        } else {
            mScore.setVisibility(View.INVISIBLE);
        }
        if (item.getGameInfo() != null) {
            mGameArea.setVisibility(View.VISIBLE);
            // The game icon shows the game_icon_empty drawable as its placeholder. The whole game
            // area is hidden when there is no game info.
            ImageUrlBuilder.displayImage(mGameIcon,
                    ImageUrlBuilder.buildThumbnailUrlBySize(1, item.getGameInfo().getGameIcon()),
                    R.drawable.game_icon_empty);
            mGameName.setText(item.getGameInfo().getGameName());
        } else {
            mGameArea.setVisibility(View.GONE);
        }

        // The title view collapses completely (GONE) when the title is empty.
        if (!TextUtils.isEmpty(item.getTitle())) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(item.getTitle());
        } else {
            mTitle.setVisibility(View.GONE);
        }
    }
}
