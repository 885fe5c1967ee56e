/*
 * Shows the top three seats of a SeatGroup in three fixed slots, each with an avatar,
 * certification badge, nickname, score, description and up to three prize labels; the first slot
 * also has a video area with a cover image. bind stores the group in rankInfo, and onClick, the
 * play callback and playVideo all read that field, so they act on the last bound group and do
 * nothing before the first bind. Taps go to the TavernDetailListener: an avatar opens the user's
 * profile, a slot area opens that seat's video, and the first slot's video area opens the playing
 * video. playVideo puts a supplied VideoPlayerPlugin into the first slot's video area, starts or
 * resumes it and queues a view-count task, while getVideoAreaTop reports where that area sits on
 * screen.
 */
package com.evteria.knights.ui.tavern.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.StringConstants;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.data.AwardItem;
import com.evteria.knights.ui.tavern.helper.TavernScrollHelper;
import com.evteria.knights.ui.tavern.info.SeatGroup;
import com.evteria.knights.ui.viewpoint.request.AddViewCountTask;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * The type argument SeatGroup is what bind receives and what rankInfo holds.
 */
public class TavernRankInfoHolder extends BaseTavernHolder<SeatGroup> {

    /**
     * Root of the first slot; bind hides it when the group has no champion seat, and a tap on it
     * opens the champion's video.
     */
    @BindView(R.id.rank_1_area)
    ViewGroup mRankArea1;

    @BindView(R.id.rank_1_avatar)
    RecyclerImageView mRankAvatar1;

    @BindView(R.id.rank_1_cert)
    ImageView mRankCert1;

    @BindView(R.id.rank_1_name)
    TextView mRankName1;

    @BindView(R.id.rank_1_score)
    TextView mRankScore1;

    @BindView(R.id.rank_1_desc)
    TextView mRankDesc1;

    /**
     * Holds the cover banner and is the parent playVideo adds the player to; its height is fixed
     * in the constructor.
     */
    @BindView(R.id.rank_1_video_area)
    ViewGroup mRankVideoArea1;

    @BindView(R.id.rank_1_video_banner)
    RecyclerImageView mRankVideoBanner1;

    /**
     * The three prize labels of a slot match award types 1, 2 and 3, and the line view is the
     * divider bind shows between them.
     */
    @BindView(R.id.rank_1_prize_1)
    TextView mRankPrize1_1;
    @BindView(R.id.rank_1_prize_2)
    TextView mRankPrize1_2;
    @BindView(R.id.prize_line_1)
    View mPrizeLine1;
    @BindView(R.id.rank_1_prize_3)
    TextView mRankPrize1_3;

    @BindView(R.id.rank_2_area)
    ViewGroup mRankArea2;

    @BindView(R.id.rank_2_avatar)
    RecyclerImageView mRankAvatar2;

    @BindView(R.id.rank_2_cert)
    ImageView mRankCert2;

    @BindView(R.id.rank_2_name)
    TextView mRankName2;

    @BindView(R.id.rank_2_score)
    TextView mRankScore2;

    @BindView(R.id.rank_2_play_btn)
    TextView mRankPlayBtn2;

    @BindView(R.id.rank_2_desc)
    TextView mRankDesc2;

    @BindView(R.id.rank_2_prize_1)
    TextView mRankPrize2_1;
    @BindView(R.id.rank_2_prize_2)
    TextView mRankPrize2_2;
    @BindView(R.id.prize_line_2)
    View mPrizeLine2;
    @BindView(R.id.rank_2_prize_3)
    TextView mRankPrize2_3;

    @BindView(R.id.rank_3_area)
    ViewGroup mRankArea3;

    @BindView(R.id.rank_3_avatar)
    RecyclerImageView mRankAvatar3;

    @BindView(R.id.rank_3_cert)
    ImageView mRankCert3;

    @BindView(R.id.rank_3_name)
    TextView mRankName3;

    @BindView(R.id.rank_3_score)
    TextView mRankScore3;

    @BindView(R.id.rank_3_play_btn)
    TextView mRankPlayBtn3;

    @BindView(R.id.rank_3_desc)
    TextView mRankDesc3;

    @BindView(R.id.rank_3_prize_1)
    TextView mRankPrize3_1;
    @BindView(R.id.rank_3_prize_2)
    TextView mRankPrize3_2;
    @BindView(R.id.prize_line_3)
    View mPrizeLine3;
    @BindView(R.id.rank_3_prize_3)
    TextView mRankPrize3_3;

    /**
     * Last group passed to bind; it stays null until the first bind, which keeps clicks, the play
     * callback and playVideo from acting.
     */
    private SeatGroup rankInfo;

    public TavernRankInfoHolder(View itemView, TavernDetailListener listener) {
        // The bound view fields are used right after this call, so they must already be populated
        // when super returns.
        super(itemView);
        this.listener = listener;
        // Backgrounds are cleared so nothing is drawn behind the images that ImageUrlBuilder loads
        // into these views.
        mRankAvatar1.setBackground(null);
        mRankAvatar2.setBackground(null);
        mRankAvatar3.setBackground(null);
        mRankVideoBanner1.setBackground(null);

        // The existing layout params are changed in place and set again so the video area is laid
        // out at TavernScrollHelper.VIDEO_HEIGHT_INSET.
        ViewGroup.LayoutParams r1VideoParam = mRankVideoArea1.getLayoutParams();
        r1VideoParam.height = TavernScrollHelper.VIDEO_HEIGHT_INSET;
        mRankVideoArea1.setLayoutParams(r1VideoParam);
    }


    /**
     * Handles the seven clickable views and chooses the action by view id; slots 2 and 3 have no
     * video-area case, so their taps only open a profile or a video.
     */
    @OnClick({R.id.rank_1_area, R.id.rank_1_avatar, R.id.rank_1_video_area,
            R.id.rank_2_area, R.id.rank_2_avatar,
            R.id.rank_3_area, R.id.rank_3_avatar})
    protected void onClick(View view) {
        // Taps before bind, or with no listener, are ignored.
        if (listener != null && rankInfo != null) {
            switch (view.getId()) {
                // Avatars open the seat user's profile by uuid, areas open the seat's video, and
                // the first video area opens the playing video instead.
                case R.id.rank_1_avatar:
                    listener.openProfile(rankInfo.getChampionSeat().getUser().getUuid());
                    break;
                case R.id.rank_1_area:
                    listener.openRankVideo(rankInfo.getChampionSeat().getVideo());
                    break;
                case R.id.rank_1_video_area:
                    listener.openPlayingRankVideo(rankInfo.getChampionSeat().getVideo());
                    break;
                case R.id.rank_2_avatar:
                    listener.openProfile(rankInfo.getSilverSeat().getUser().getUuid());
                    break;
                case R.id.rank_2_area:
                    listener.openRankVideo(rankInfo.getSilverSeat().getVideo());
                    break;
                case R.id.rank_3_avatar:
                    listener.openProfile(rankInfo.getBronzeSeat().getUser().getUuid());
                    break;
                case R.id.rank_3_area:
                    listener.openRankVideo(rankInfo.getBronzeSeat().getVideo());
                    break;
            }
        }
    }

    @Override
    public void bind(SeatGroup seatGroup) {
        rankInfo = seatGroup;
        if (seatGroup.getChampionSeat() != null) {
            mRankArea1.setVisibility(View.VISIBLE);
            // display avatar
            ImageUrlBuilder.displayUserImage(mRankAvatar1, seatGroup.getChampionSeat().getUser().getUuid(), seatGroup.getChampionSeat().getUser().getHeadImgTs());
            // TextUtils.isEmpty is true for null and for "", so the badge is hidden in both cases;
            // otherwise cert_v is used for an official certification and cert for any other.
            if (TextUtils.isEmpty(seatGroup.getChampionSeat().getUser().getCertName())) {
                mRankCert1.setVisibility(View.GONE);
            } else {
                mRankCert1.setVisibility(View.VISIBLE);
                if (seatGroup.getChampionSeat().getUser().isOfficialCert()) {
                    mRankCert1.setImageResource(R.drawable.cert_v);
                } else {
                    mRankCert1.setImageResource(R.drawable.cert);
                }
            }

            mRankName1.setText(seatGroup.getChampionSeat().getUser().getNickname());
            // The score is put into the R.string.tavern_score format resource.
            mRankScore1.setText(TextFormatter.formatResString(R.string.tavern_score, seatGroup.getChampionSeat().getScore()));
            mRankDesc1.setText(seatGroup.getChampionSeat().getDescription());


            // Concatenation with StringConstants.emptyString turns the cover value into the String
            // that displayImage takes.
            ImageUrlBuilder.displayImage(mRankVideoBanner1, StringConstants.emptyString + seatGroup.getChampionSeat().getVideo().getCover());

            // All labels and the divider are hidden first, so only awards in this group turn up.
            mRankPrize1_1.setVisibility(View.GONE);
            mRankPrize1_2.setVisibility(View.GONE);
            mRankPrize1_3.setVisibility(View.GONE);
            mPrizeLine1.setVisibility(View.GONE);
            if (seatGroup.getChampionSeat().getPrize() != null) {
                // Each award fills the label for its type and makes it visible; types other than 1
                // to 3 are skipped, and a later award with a type already seen overwrites the
                // earlier name.
                for (AwardItem awardItem : seatGroup.getChampionSeat().getPrize().getAwards()) {
                    switch (awardItem.getType()) {
                        case 1: {
                            mRankPrize1_1.setText(awardItem.getName());
                            mRankPrize1_1.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            mRankPrize1_2.setText(awardItem.getName());
                            mRankPrize1_2.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 3: {
                            mRankPrize1_3.setText(awardItem.getName());
                            mRankPrize1_3.setVisibility(View.VISIBLE);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            // The divider appears only when label 3 and at least one of labels 1 and 2 are
            // visible: awards of types 1 and 3 show it, while types 1 and 2 alone, or type 3
            // alone, leave it hidden.
            if (mRankPrize1_1.getVisibility() == View.VISIBLE || mRankPrize1_2.getVisibility() == View.VISIBLE) {
                if (mRankPrize1_3.getVisibility() == View.VISIBLE) {
                    mPrizeLine1.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mRankArea1.setVisibility(View.GONE);
        }

        // The second slot follows the same steps as the first but has no video banner to load.
        if (seatGroup.getSilverSeat() != null) {
            mRankArea2.setVisibility(View.VISIBLE);
            // display avatar
            ImageUrlBuilder.displayUserImage(mRankAvatar2, seatGroup.getSilverSeat().getUser().getUuid(), seatGroup.getSilverSeat().getUser().getHeadImgTs());
            if (TextUtils.isEmpty(seatGroup.getSilverSeat().getUser().getCertName())) {
                mRankCert2.setVisibility(View.GONE);
            } else {
                mRankCert2.setVisibility(View.VISIBLE);
                if (seatGroup.getSilverSeat().getUser().isOfficialCert()) {
                    mRankCert2.setImageResource(R.drawable.cert_v);
                } else {
                    mRankCert2.setImageResource(R.drawable.cert);
                }
            }

            mRankName2.setText(seatGroup.getSilverSeat().getUser().getNickname());
            mRankScore2.setText(TextFormatter.formatResString(R.string.tavern_score, seatGroup.getSilverSeat().getScore()));
            mRankDesc2.setText(seatGroup.getSilverSeat().getDescription());
            mRankPrize2_1.setVisibility(View.GONE);
            mRankPrize2_2.setVisibility(View.GONE);
            mRankPrize2_3.setVisibility(View.GONE);
            mPrizeLine2.setVisibility(View.GONE);
            if (seatGroup.getSilverSeat().getPrize() != null) {
                for (AwardItem awardItem : seatGroup.getSilverSeat().getPrize().getAwards()) {
                    switch (awardItem.getType()) {
                        case 1: {
                            mRankPrize2_1.setText(awardItem.getName());
                            mRankPrize2_1.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            mRankPrize2_2.setText(awardItem.getName());
                            mRankPrize2_2.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 3: {
                            mRankPrize2_3.setText(awardItem.getName());
                            mRankPrize2_3.setVisibility(View.VISIBLE);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            if (mRankPrize2_1.getVisibility() == View.VISIBLE || mRankPrize2_2.getVisibility() == View.VISIBLE) {
                if (mRankPrize2_3.getVisibility() == View.VISIBLE) {
                    mPrizeLine2.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mRankArea2.setVisibility(View.GONE);
        }

        // The third slot follows the same steps as the second.
        if (seatGroup.getBronzeSeat() != null) {
            mRankArea3.setVisibility(View.VISIBLE);
            // display avatar
            ImageUrlBuilder.displayUserImage(mRankAvatar3, seatGroup.getBronzeSeat().getUser().getUuid(), seatGroup.getBronzeSeat().getUser().getHeadImgTs());
            if (TextUtils.isEmpty(seatGroup.getBronzeSeat().getUser().getCertName())) {
                mRankCert3.setVisibility(View.GONE);
            } else {
                mRankCert3.setVisibility(View.VISIBLE);
                if (seatGroup.getBronzeSeat().getUser().isOfficialCert()) {
                    mRankCert3.setImageResource(R.drawable.cert_v);
                } else {
                    mRankCert3.setImageResource(R.drawable.cert);
                }
            }

            mRankName3.setText(seatGroup.getBronzeSeat().getUser().getNickname());
            mRankScore3.setText(TextFormatter.formatResString(R.string.tavern_score, seatGroup.getBronzeSeat().getScore()));
            mRankDesc3.setText(seatGroup.getBronzeSeat().getDescription());
            mRankPrize3_1.setVisibility(View.GONE);
            mRankPrize3_2.setVisibility(View.GONE);
            mRankPrize3_3.setVisibility(View.GONE);
            mPrizeLine3.setVisibility(View.GONE);
            if (seatGroup.getBronzeSeat().getPrize() != null) {
                for (AwardItem awardItem : seatGroup.getBronzeSeat().getPrize().getAwards()) {
                    switch (awardItem.getType()) {
                        case 1: {
                            mRankPrize3_1.setText(awardItem.getName());
                            mRankPrize3_1.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2: {
                            mRankPrize3_2.setText(awardItem.getName());
                            mRankPrize3_2.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 3: {
                            mRankPrize3_3.setText(awardItem.getName());
                            mRankPrize3_3.setVisibility(View.VISIBLE);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            if (mRankPrize3_1.getVisibility() == View.VISIBLE || mRankPrize3_2.getVisibility() == View.VISIBLE) {
                if (mRankPrize3_3.getVisibility() == View.VISIBLE) {
                    mPrizeLine3.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mRankArea3.setVisibility(View.GONE);
        }
    }

    /**
     * The only callback that acts is onContainerClick, which opens the champion's playing video
     * just as a tap on the video area does; playVideo hands this object to the player.
     */
    private VideoPlayerPlugin.PlayCallback playCallback = new VideoPlayerPlugin.PlayCallback() {
        @Override
        public void onBufferUpdate(int percent) {

        }

        @Override
        public void onVideoPrepared() {

        }

        @Override
        public void onVideoCompleted() {

        }

        @Override
        public void onContainerClick() {
            // Like onClick, it does nothing without a listener and a bound group.
            if (listener != null && rankInfo != null) {
                listener.openPlayingRankVideo(rankInfo.getChampionSeat().getVideo());
            }
        }

        @Override
        public void onVideoSeekComplete() {

        }
    };

    /**
     * Does nothing unless a group with a champion seat is bound and the champion video has a
     * non-empty URL. The champion video must be non-null here because it is dereferenced without
     * checks. The context cast requires this holder to live inside a BaseActivity.
     */
    public void playVideo(VideoPlayerPlugin videoPlayer) {
        if (videoPlayer != null && rankInfo != null && rankInfo.getChampionSeat() != null
                && !TextUtils.isEmpty(rankInfo.getChampionSeat().getVideo().getUrl())) {
            // The origin model from the host activity, the report id and the report type are set
            // on the player before playback starts.
            videoPlayer.setOriginModel(((BaseActivity) (itemView.getContext())).getOriginModel(false));
            videoPlayer.setVideoReportId(rankInfo.getChampionSeat().getVideo().getVideoId());
            videoPlayer.setVideoReportType(2);
            videoPlayer.setOnVideoPlayCallBack(playCallback);
            // The player is added only when it has no parent; addView throws if the view already
            // has one, so a player that sits in another parent stays there.
            if (videoPlayer.getParent() == null) {
                mRankVideoArea1.addView(videoPlayer);
            }

            // isLoaded picks between a first play of the URL and resuming a paused player; an
            // already running player is left alone, yet the view-count task below is still queued
            // on every call that passes the check.
            if (!videoPlayer.isLoaded()) {
                // video has not played yet
                videoPlayer.play(rankInfo.getChampionSeat().getVideo().getUrl());
            } else {
                if (!videoPlayer.isResumed()) {
                    // video has been paused
                    videoPlayer.resume();
                }
            }
            // report video view count
            TaskExecutors.executeLevel2(new AddViewCountTask(rankInfo.getChampionSeat().getVideo().getVideoId()));
        } else {
            // Logged when the player, the group, the champion seat or the video URL is missing.
            LogSettings.logObject("TavernScrollHelper TavernRankInfoHolder play return");
        }
    }

    /**
     * Returns the y coordinate on screen of the video area's top edge when the area is visible,
     * and 0 otherwise; for example, an area drawn 480 pixels below the screen top returns 480.
     */
    public int getVideoAreaTop(){
        int location = 0;
        if(mRankVideoArea1.getVisibility() == View.VISIBLE) {
            int[] outLocation = new int[2];
            mRankVideoArea1.getLocationOnScreen(outLocation);
            return outLocation[1];
        }
        return location;
    }
}
