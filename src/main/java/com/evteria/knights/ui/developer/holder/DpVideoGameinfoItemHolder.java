/*
 * Holder for a game card that may show a section title, a banner in a video area, and game details
 * (name, score, tags, description). bindData fills the views from GameCardData and makes item taps
 * call the callback with the game id, the banner and the banner view. attachPlayer moves a shared
 * player into this card's video area and starts or resumes it, while getVideoAreaTop and the
 * stored position let callers locate the card.
 */
package com.evteria.knights.ui.developer.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.data.GameCardData;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.search.widget.GameTagView;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

public class DpVideoGameinfoItemHolder extends BaseHolder<GameCardData>
        implements View.OnClickListener {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.video_area)
    ViewGroup mVideoArea;

    @BindView(R.id.video_area_bg)
    RecyclerImageView mVideoBanner;

    @BindView(R.id.name)
    TextView mName;

    @BindView(R.id.score)
    TextView mScore;

    @BindView(R.id.tags)
    GameTagView mTags;

    @BindView(R.id.desc)
    TextView mDesc;

    @BindView(R.id.bottom_line)
    View mBottomLine;

    private GameCardData data;
    private int position;

    public DpVideoGameinfoItemHolder(View itemView, DeveloperCallback callback) {
        super(itemView, callback);
        // Runs after super, so the bound tag view already exists; its background is cleared.
        mTags.setBackground(null);
        // Fixes the video area height to the shared constant before the first layout.
        mVideoArea.getLayoutParams().height = GameInfoActivity.VIDEO_HEIGHT;
        mVideoArea.requestLayout();
    }

    @Override
    public void bindData(GameCardData gameCardData) {
        data = gameCardData;
        itemView.setOnClickListener(this);

        //title
        if (!TextUtils.isEmpty(data.getTitle()) && data.isFirst()) {
            mTitle.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.GONE);
        }
        mTitle.setText(data.getTitle());

        //视频区域
        ImageUrlBuilder.displayImage(mVideoBanner, data.getBanner(), R.drawable.pic_empty_dark);

        //小游戏卡片
        mName.setText(data.getDisplayName());

        // User score wins over rating score, and with neither the view is hidden; e.g. an empty
        // user score and a rating of "8.5" shows 8.5.
        if (!TextUtils.isEmpty(data.getUserScore())) {
            mScore.setText(data.getUserScore());
            mScore.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(data.getRatingScore())) {
                mScore.setVisibility(View.GONE);
            } else {
                mScore.setVisibility(View.VISIBLE);
                mScore.setText(data.getRatingScore());
            }
        }

        mTags.setTags(data.getTags());
        mDesc.setText(data.getShortDesc());

        // A set flag hides the separator line.
        mBottomLine.setVisibility(data.isFlag() ? View.GONE : View.VISIBLE);
    }

    public void attachPlayer(VideoPlayerPlugin player, String url) {
        if (player != null) {
            // Done before addView, which throws if the player still has another parent.
            player.detachFromParent();
            mVideoArea.addView(player);
            // Plays the url only when nothing is loaded; a loaded but paused player resumes
            // instead of restarting.
            if (!player.isLoaded()) {
                player.play(url);
            } else if (!player.isResumed()) {
                player.resume();
            }
        }
    }

    public int getVideoAreaTop() {
        int top = 0;
        // Returns 0 when the video area is hidden or gone.
        if (mVideoArea.getVisibility() == View.VISIBLE) {
            top = mVideoArea.getTop();
        }
        return top;
    }

    public int getItemPosition() {
        return position;
    }

    public void setItemPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (data != null && callback != null) {
            callback.onItemClick(data.getGameId(), 0L, data.getBanner(), mVideoBanner);
        }
    }
}
