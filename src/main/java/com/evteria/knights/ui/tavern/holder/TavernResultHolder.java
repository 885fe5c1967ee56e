/*
 * Renders the result card of a tavern event and turns taps and video playback into
 * TavernDetailListener calls. The card shows a title, video cover, game icon and text, the
 * viewer's own rank and award status, and a result description. bind stores the item and fills
 * every view, and onClick and playCallback read that stored item when they fire, so they act on
 * what the holder last showed. playVideo places a VideoPlayerPlugin into the video area and starts
 * it, resumes it or leaves it playing, and getVideoAreaTop gives that area's screen position.
 */
package com.evteria.knights.ui.tavern.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.StringConstants;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.data.PBVideoInfo;
import com.evteria.knights.ui.tavern.helper.TavernScrollHelper;
import com.evteria.knights.ui.tavern.info.TavernItem;
import com.evteria.knights.ui.viewpoint.request.AddViewCountTask;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class TavernResultHolder extends BaseTavernHolder<TavernItem> {
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.video_area)
    ViewGroup mVideoArea;
    @BindView(R.id.video_area_parent)
    ViewGroup mVideoAreaParent;
    @BindView(R.id.video_banner)
    RecyclerImageView mVideoBanner;
    @BindView(R.id.game_avatar)
    RecyclerImageView mGameAvatar;
    @BindView(R.id.game_name)
    TextView mGameName;
    @BindView(R.id.game_desc)
    TextView mGameDesc;
    @BindView(R.id.get_award_area)
    ViewGroup mGetAwardArea;
    @BindView(R.id.get_award_left)
    TextView mGetAwardLeft;
    @BindView(R.id.get_award_right)
    TextView mGetAwardRight;
    @BindView(R.id.result_desc_title)
    TextView mResultDescTitle;
    @BindView(R.id.result_desc_content)
    TextView mResultDescContent;

    /**
     * Last bound item, null until the first bind; onClick, playVideo and playCallback each check
     * it before use.
     */
    private TavernItem item;

    public TavernResultHolder(View itemView, TavernDetailListener listener) {
        super(itemView);
        this.listener = listener;
        // Image backgrounds are cleared once per holder here; bind never sets them again.
        mVideoBanner.setBackground(null);
        mGameAvatar.setBackground(null);
        // The container height is set to TavernScrollHelper.VIDEO_HEIGHT at construction, so every
        // result card reserves the same video height whatever item it later shows.
        // mVideoAreaParent must already have LayoutParams from the inflated layout, because lp is
        // written directly.
        ViewGroup.LayoutParams lp = mVideoAreaParent.getLayoutParams();
        lp.height = TavernScrollHelper.VIDEO_HEIGHT;
        mVideoAreaParent.setLayoutParams(lp);
    }

    /**
     * Reached through the debouncing listeners set up in the generated binding. The guard needs a
     * bound item with a video for all three areas, so when the item's video is null the game and
     * award taps do nothing, as well as the video tap.
     */
    @OnClick({R.id.video_area, R.id.game_area, R.id.get_award_area})
    protected void onClick(View v) {
        if (listener != null && item != null && item.getVideo() != null) {
            switch (v.getId()) {
                case R.id.video_area:
                    listener.openResultVideo(item.getVideo());
                    break;
                case R.id.game_area:
                    listener.openGame(item.getGameId());
                    break;
                case R.id.get_award_area:
                    // A null self award makes the award tap a no-op. bind already hides this area in
                    // that case.
                    if (item.getSelfAward() != null) {
                        // The log reads both flags before the branch, which is valid because
                        // getSelfAward() was just checked to be non-null.
                        LogSettings.logObjectTagged("Tavern get_award_area", "hasAward:" + item.hasAward() + " hasRealStuff:" + item.getSelfAward().hasRealStuff());
                        // With the award held, the tap only does something if the award has real
                        // stuff and no address is set. In bind, that is exactly when the right label
                        // stays visible. An item without the award always opens showPageResult.
                        if (item.hasAward() && (!item.getSelfAward().hasRealStuff() || item.hasAddress())) {
                            // nothing to do
                        } else {
                            // Example: with no award held at rank 5, this calls
                            // showPageResult(false, 5, award). An award with real stuff and no
                            // address at rank 2 calls showPageResult(true, 2, award).
                            listener.showPageResult(item.hasAward(), item.getSelfRank(), item.getSelfAward());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void bind(TavernItem item) {
        this.item = item;
        // Read once into a local and used only for the banner below.
        PBVideoInfo video = this.item.getVideo();
        mTitle.setText(TextFormatter.formatResString(R.string.tavern_title_4, item.getTitle()));
        // The cover is prefixed with the image URL prefix only when a video exists, so a null video is
        // never dereferenced here.
        ImageUrlBuilder.displayImage(mVideoBanner, video != null ? StringConstants.emptyString + video.getCover() : "", R.drawable.pic_empty_dark);
        // The game icon uses the overload without a placeholder, unlike the banner, which falls
        // back to pic_empty_dark.
        ImageUrlBuilder.displayImage(mGameAvatar, item.getGameIconUrl());
        mGameName.setText(item.getGameName());
        mGameDesc.setText(item.getGameIntroduce());
        // Hidden when started, when there is no self award, or for a negative rank. The branches
        // below can therefore dereference getSelfAward() and see only ranks >= 0.
        if (item.isStarted() || item.getSelfAward() == null || item.getSelfRank() < 0) {
            mGetAwardArea.setVisibility(View.GONE);
        } else {
            // When the area is shown, both label texts are rewritten on every bind that reaches
            // here. While the area is hidden, the labels keep text from an earlier item.
            mGetAwardArea.setVisibility(View.VISIBLE);
            // No award held: the right label is always shown. Ranks 0 and above 3 show "out", 1 to
            // 3 show "in".
            if (!item.hasAward()) {
                //未获奖 显示晋级状态
                mGetAwardRight.setVisibility(View.VISIBLE);
                // Worked case without an award: rank 2 sets tavern_get_award_rank_hint_2 on the
                // left and tavern_get_award_in on the right, while rank 0 sets hint_0 with
                // tavern_get_award_out.
                switch (item.getSelfRank()) {
                    case 0:
                        mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_0));
                        mGetAwardRight.setText(TextFormatter.getAppString(R.string.tavern_get_award_out));
                        break;
                    case 1:
                        mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_1));
                        mGetAwardRight.setText(TextFormatter.getAppString(R.string.tavern_get_award_in));
                        break;
                    case 2:
                        mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_2));
                        mGetAwardRight.setText(TextFormatter.getAppString(R.string.tavern_get_award_in));
                        break;
                    case 3:
                        mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_3));
                        mGetAwardRight.setText(TextFormatter.getAppString(R.string.tavern_get_award_in));
                        break;
                    default:
                        // default only sees ranks > 3 here, since negatives are filtered above.
                        // For example, rank 5 is formatted into
                        // tavern_get_award_rank_hint_other.
                        mGetAwardLeft.setText(TextFormatter.formatResString(R.string.tavern_get_award_rank_hint_other, item.getSelfRank()));
                        mGetAwardRight.setText(TextFormatter.getAppString(R.string.tavern_get_award_out));
                        break;
                }
            } else {
                //已获奖 显示领奖状态
                switch (item.getSelfRank()) {
                    // Award held: each case sets the right label's visibility so a recycled view
                    // never keeps the old one. It shows tavern_no_get_award only for real stuff
                    // without an address. Otherwise tavern_already_get_award is appended to the left
                    // hint.
                    case 0:
                        // Worked case: at rank 0 with real stuff and no address, the right label
                        // reads tavern_no_get_award and a tap calls showPageResult(true, 0,
                        // award). Once an address exists, the same item shows one combined left
                        // label and taps on the area do nothing.
                        if (this.item.getSelfAward().hasRealStuff() && !item.hasAddress()) {
                            mGetAwardRight.setVisibility(View.VISIBLE);
                            mGetAwardLeft.setText(R.string.tavern_get_award_rank_hint_0);
                            mGetAwardRight.setText(TextFormatter.getAppString(R.string.tavern_no_get_award));
                        } else {
                            // The left label joins the rank hint and tavern_already_get_award into
                            // one string, while the right label is hidden.
                            mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_0) + TextFormatter.getAppString(R.string.tavern_already_get_award));
                            mGetAwardRight.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if (this.item.getSelfAward().hasRealStuff() && !item.hasAddress()) {
                            mGetAwardRight.setVisibility(View.VISIBLE);
                            mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_1));
                            mGetAwardRight.setText(TextFormatter.getAppString(R.string.tavern_no_get_award));
                        } else {
                            mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_1) + TextFormatter.getAppString(R.string.tavern_already_get_award));
                            mGetAwardRight.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (this.item.getSelfAward().hasRealStuff() && !item.hasAddress()) {
                            mGetAwardRight.setVisibility(View.VISIBLE);
                            mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_2));
                            mGetAwardRight.setText(TextFormatter.getAppString(R.string.tavern_no_get_award));
                        } else {
                            mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_2) + TextFormatter.getAppString(R.string.tavern_already_get_award));
                            mGetAwardRight.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if (this.item.getSelfAward().hasRealStuff() && !item.hasAddress()) {
                            mGetAwardRight.setVisibility(View.VISIBLE);
                            mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_3));
                            mGetAwardRight.setText(TextFormatter.getAppString(R.string.tavern_no_get_award));
                        } else {
                            mGetAwardLeft.setText(TextFormatter.getAppString(R.string.tavern_get_award_rank_hint_3) + TextFormatter.getAppString(R.string.tavern_already_get_award));
                            mGetAwardRight.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        // Same choice as for the fixed ranks, with the rank number formatted into
                        // tavern_get_award_rank_hint_other. For example, rank 8 with an address
                        // set shows that hint followed by tavern_already_get_award.
                        if (this.item.getSelfAward().hasRealStuff() && !item.hasAddress()) {
                            mGetAwardRight.setVisibility(View.VISIBLE);
                            mGetAwardLeft.setText(TextFormatter.formatResString(R.string.tavern_get_award_rank_hint_other, item.getSelfRank()));
                            mGetAwardRight.setText(TextFormatter.getAppString(R.string.tavern_no_get_award));
                        } else {
                            mGetAwardLeft.setText(TextFormatter.formatResString(R.string.tavern_get_award_rank_hint_other, item.getSelfRank()) + TextFormatter.getAppString(R.string.tavern_already_get_award));
                            mGetAwardRight.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
        // These two texts are set on every bind, whichever award branch ran.
        mResultDescTitle.setText(item.getSubtitle());
        mResultDescContent.setText(item.getDescription());
    }

    /**
     * Starts, resumes or keeps the shared player in this card. It returns early, only logging,
     * when the plugin, the bound item or the video is missing, or when the video URL is empty.
     */
    public void playVideo(VideoPlayerPlugin plugin) {
        if (plugin == null || item == null || item.getVideo() == null || TextUtils.isEmpty(item.getVideo().getUrl())) {
            LogSettings.logObject("TavernResultHolder TavernRankInfoHolder play return");
            return;
        }
        // The holder's context is cast to BaseActivity without a check, so this holder must live
        // inside a BaseActivity or this line throws ClassCastException.
        plugin.setOriginModel(((BaseActivity) itemView.getContext()).getOriginModel(false));
        plugin.setVideoReportId(item.getVideo().getVideoId());
        plugin.setVideoReportType(2);
        // Installs this holder's callback on every call, so clicks on the plugin's container open
        // this card's video.
        plugin.setOnVideoPlayCallBack(playCallback);
        // Android's addView throws if the child already has a parent, so the plugin is attached
        // only when it is detached. A plugin still attached somewhere else is not moved here.
        if (plugin.getParent() == null) {
            mVideoArea.addView(plugin);
        }
        // If the plugin is not loaded, it plays from the URL. If it is loaded but paused, it
        // resumes. If it is loaded and running, it is left alone.
        if (!plugin.isLoaded()) {
            plugin.play(item.getVideo().getUrl());
        } else {
            if (!plugin.isResumed()) {
                plugin.resume();
            }
        }
        // Queued after every call that passes the guard, whether playback started, resumed or was
        // already running.
        TaskExecutors.executeLevel2(new AddViewCountTask(item.getVideo().getVideoId()));
    }

    /**
     * Returns the top edge of mVideoArea in screen coordinates, for example 420 when the area
     * starts 420 px below the top of the screen. It returns 0 when the area's own visibility is
     * not VISIBLE; the visibility of its parents is not checked.
     */
    public int getVideoAreaTop() {
        int top = 0;
        if (mVideoArea.getVisibility() == View.VISIBLE) {
            int[] loc = new int[2];
            mVideoArea.getLocationOnScreen(loc);
            top = loc[1];
        }
        return top;
    }

    /**
     * Only container clicks do something. They send the same openResultVideo call as tapping the
     * video area.
     */
    private VideoPlayerPlugin.PlayCallback playCallback = new VideoPlayerPlugin.PlayCallback() {
        // Completion, preparation, buffering and seek events cause no change to this card.
        @Override
        public void onVideoCompleted() {

        }

        @Override
        public void onVideoPrepared() {

        }

        @Override
        public void onContainerClick() {
            // Reads listener and item when the click happens, so it follows the latest bind; these
            // checks match onClick's guard.
            if (listener != null && item != null && item.getVideo() != null) {
                listener.openResultVideo(item.getVideo());
            }
        }

        @Override
        public void onBufferUpdate(int percent) {

        }

        @Override
        public void onVideoSeekComplete() {

        }
    };
}
