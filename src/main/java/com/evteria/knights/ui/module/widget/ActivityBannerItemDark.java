/*
 * List item for an activity banner: an image, a name and an optional inline video. onFinishInflate
 * finds the child views, creates a VideoPlayerPlugin as the first child, and creates a
 * BannerVideoController that all playback calls go through. bindModel loads the image, shows or
 * hides the player depending on whether the model has videos, and gives the controller the item
 * id. Visibility and scroll callbacks are forwarded to the controller. A click opens the model's
 * action URL with a bundle of reporting data. The bound itemModel guards resume, progress, play
 * and open, but not pause, stop or the visibility callbacks.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageDisplayOptions;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.utils.ActivityUtils;
import com.evteria.knights.utils.CommonUtils;
import com.evteria.knights.utils.UrlUtils;
import com.evteria.knights.model.ImageSpec;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelFactory;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.BannerVideoController;
import com.evteria.knights.ui.module.VideoItemCallback;
import com.evteria.knights.ui.module.data.BannerModel;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;

public class ActivityBannerItemDark extends BaseLinearLayout implements
        VideoPlayerPlugin.VideoPlayCallback, VideoItemCallback, ListItemLifecycle, ModuleItem {

    private RecyclerImageView bannerImage;
    private TextView nameView;
    private VideoPlayerPlugin videoPlayer;

    /**
     * Null until bindModel, which also accepts null; getOriginModel reads it without a check, so
     * it expects a bound model.
     */
    private BannerModel itemModel;
    private String reportPosition;
    private BannerVideoController videoPlayController;
    private ImageDisplayOptions imageOptions;
    private int imagePaddingPx;

    public ActivityBannerItemDark(Context context) {
        super(context);
    }

    public ActivityBannerItemDark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindModel(BannerModel model, int position) {
        this.itemModel = model;
        if (itemModel != null) {
            // Set only for a non-null model; position 3, for example, gives "L3".
            this.reportPosition = "L" + position;
            // The banner URL passes through UrlUtils.getImageUrl, and pic_empty_dark is the
            // placeholder while it loads.
            ImageSpec spec = ImageSpec.create(UrlUtils.getImageUrl(8, itemModel.getImageUrl()), false);
            ImageLoader.getInstance().load(spec, bannerImage, imageOptions, R
                    .drawable.pic_empty_dark);

            // Items without video infos hide the player, so only items that carry videos show it.
            if (CommonUtils.isEmpty(model.getVideoInfos())) {
                videoPlayer.setVisibility(GONE);
            } else {
                videoPlayer.setVisibility(VISIBLE);
            }
            // The item id is refreshed on every non-null bind, so the controller follows the item
            // currently shown.
            videoPlayController.setItemId(itemModel.getItemId());
            nameView.setText(model.getName());
        }
    }

    @Override
    protected boolean hasRippleEffect() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bannerImage = (RecyclerImageView) findViewById(R.id.banner);
        nameView = (TextView) findViewById(R.id.name);

        // The player is created in code rather than taken from the layout, and index 0 puts it
        // before the inflated children.
        videoPlayer = new VideoPlayerPlugin(getContext());
        videoPlayer.setOnVideoPlayCallBack(this);
        addView(videoPlayer, 0);
        videoPlayer.setVideoType(VideoPlayerPlugin.VideoType.LIST);

        // The controller receives this view as its callback and the player it drives; every
        // playback method below delegates to it.
        videoPlayController = new BannerVideoController(getContext(), this);
        videoPlayController.setPlayer(videoPlayer);

        // The padding and the display options are created once here and reused by each bindModel,
        // so binding must happen after inflation.
        imagePaddingPx = getResources().getDimensionPixelSize(R.dimen
                .main_padding_16);
        imageOptions = new ImageDisplayOptions(imagePaddingPx, 15);
    }

    @Override
    public void pausePlayback() {
        videoPlayController.pause();
    }

    @Override
    public void resumePlayback() {
        if (itemModel != null) {
            videoPlayController.resume();
        }
    }

    @Override
    public void onItemClick() {
        openItem();
    }

    @Override
    public void onVideoProgress(int percent) {
        if (itemModel != null) {
            videoPlayController.onProgress(percent);
        }
    }

    public int getViewHeight() {
        return 0;
    }

    @Override
    public void playVideo(boolean mute) {
        if (itemModel != null) {
            ArrayList<GameInfoData.VideoInfo> infos = itemModel.getVideoInfos();

            if (!CommonUtils.isEmpty(infos)) {
                // Stops at the 480p stream if there is one
                GameInfoData.VideoInfo videoInfo = null;
                for (int i = 0; i < infos.size(); i++) {
                    if (TextUtils.equals(infos.get(i).getResolution(), "480")) {
                        videoInfo = infos.get(i);
                        break;
                    }
                }

                // Without a "480" entry the first entry is used: resolutions "720","480" pick the
                // second, while "720","360" fall back to "720".
                if (videoInfo == null) {
                    videoInfo = infos.get(0);
                }

                videoPlayController.play(mute, videoInfo);
            } else {
                // A model with no video infos hides the player instead of playing.
                videoPlayer.setVisibility(GONE);
            }
        }
    }

    @Override
    public void stopPlayback() {
        videoPlayController.stop();
    }

    @Override
    public void onShown() {
        videoPlayController.onShown();
    }

    @Override
    public void onHidden() {
        videoPlayController.onHidden();
    }

    @Override
    public void onScrollStateIdle() {
        videoPlayController.onScrollIdle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps a removed item from continuing to play.
        stopPlayback();
    }

    @Override
    public void setBannerVisibility(int visibility) {
        bannerImage.setVisibility(visibility);
    }

    @Override
    public void autoPlayVideo() {
        // Auto-play always starts muted.
        playVideo(true);
    }

    @Override
    public void openItem() {
        // Only a bound item with a non-empty action URL opens; the URL is launched through an
        // ACTION_VIEW intent.
        if (itemModel != null && !TextUtils.isEmpty(itemModel.getActionUrl())) {
            // The bundle carries the "L" position, a module origin with the module id, and a false
            // activity-layer flag, and is attached under bundle_key_pass_through.
            Bundle passThroughBundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.origin = "module";
            childOriginModel.moduleId = itemModel.getModuleId();
            passThroughBundle.putString("report_position", reportPosition);
            passThroughBundle.putParcelable("report_child_origin", childOriginModel);
            passThroughBundle.putBoolean("report_activity_layer", false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(itemModel.getActionUrl()));
            intent.putExtra("bundle_key_pass_through", passThroughBundle);
            ActivityUtils.startActivity(getContext(), intent);
        }
    }

    @Override
    public OriginModel getOriginModel() {
        ChildOriginModel childOriginModel = new ChildOriginModel();
        childOriginModel.origin = "module";
        childOriginModel.moduleId = itemModel.getModuleId();
        // Combines the inherited pageOriginModel with this item's module origin and list position.
        return OriginModelFactory.create(pageOriginModel, childOriginModel, reportPosition);
    }

    @Override
    public int getVideoType() {
        // Returns 2, which differs from HomePageBannerItemDark's 1.
        return 2;
    }
}
