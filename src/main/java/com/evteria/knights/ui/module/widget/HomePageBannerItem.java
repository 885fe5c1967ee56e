/*
 * Static game banner tile. bindModel loads the game's banner image, and onFinishInflate hides the
 * play button and makes the whole tile clickable. openItem starts the game detail screen with
 * reporting data. Exposure reporting and opening both need the model and the gameInfo set by
 * bindModel, and they do nothing until a non-empty model is bound.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evteria.knights.R;
import com.evteria.knights.image.ImageDisplayOptions;
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.utils.UrlUtils;
import com.evteria.knights.model.ImageSpec;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.OriginModelFactory;
import com.evteria.knights.report.ReportEvent;
import com.evteria.knights.report.ReportManager;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.data.BannerItemData;
import com.evteria.knights.widget.BaseFrameLayout;
import com.evteria.knights.widget.RecyclerImageView;

public class HomePageBannerItem extends BaseFrameLayout implements ModuleItem{

    private RecyclerImageView bannerImage;
    private ImageView playButton;

    private BannerItemData model;
    /**
     * Reset to null on every bind and filled only for a non-empty model, so game data never
     * outlives a rebind to an empty or null model.
     */
    private GameInfoData gameInfo;
    private int imagePaddingPx;

    private String reportPosition;

    public HomePageBannerItem(@NonNull Context context) {
        super(context);
    }

    public HomePageBannerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void reportExposure() {
        if (gameInfo != null && model != null) {
            ReportEvent reportEvent = new ReportEvent();
            // Concatenation turns the numeric game id into the string the event expects.
            reportEvent.gameId = "" + gameInfo.getGameId();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.origin = "module";
            childOriginModel.moduleId = model.getModuleId();
            childOriginModel.itemId = model.getItemId();
            childOriginModel.traceId = gameInfo.getTraceId();
            // The origin combines the inherited pageOriginModel with module, item and trace ids
            // and the "L" position.
            reportEvent.originModel = OriginModelFactory.create(pageOriginModel,
                    childOriginModel, reportPosition);
            ReportManager.getInstance().report(reportEvent);
        }
    }

    public void bindModel(BannerItemData model, int position) {
        this.model = model;
        // The position is recorded even for a null or empty model; position 0 gives "L0".
        this.reportPosition = "L" + position;
        gameInfo = null;
        if (model != null && !model.isEmpty()) {
            gameInfo = this.model.getGameInfo();
            ImageSpec spec = ImageSpec.create(UrlUtils.getImageUrl(8, gameInfo.getBannerUrl()), false);
            // Display options are built fresh on each bind from the padding read in
            // onFinishInflate, so binding must come after inflation.
            ImageLoader.getInstance().load(spec, bannerImage, new ImageDisplayOptions
                    (imagePaddingPx, 15), R.drawable.pic_empty);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bannerImage = (RecyclerImageView) findViewById(R.id.banner);
        playButton = (ImageView) findViewById(R.id.play_btn);
        // This tile has no video, so the play button stays hidden.
        playButton.setVisibility(GONE);
        // The whole tile is the click target; the listener is built with this view.
        setOnClickListener(new BannerItemClickListener(this));

        imagePaddingPx = getResources().getDimensionPixelSize(R.dimen
                .main_padding_16);
    }

    @Override
    public void openItem() {
        if (gameInfo != null && model != null) {
            Bundle passThroughBundle = new Bundle();
            ChildOriginModel childOriginModel = new ChildOriginModel();
            childOriginModel.origin = "module";
            // These are the same origin fields that reportExposure sends, so the exposure and the
            // click carry matching data.
            childOriginModel.moduleId = model.getModuleId();
            childOriginModel.itemId = model.getItemId();
            childOriginModel.traceId = gameInfo.getTraceId();
            passThroughBundle.putString("report_position", reportPosition);
            passThroughBundle.putParcelable("report_child_origin", childOriginModel);
            passThroughBundle.putBoolean("report_activity_layer", false);
            // Passes 0L where HomePageBannerItemDark passes the current video position.
            GameInfoActivity.start(getContext(), gameInfo.getGameId(),
                    0L, passThroughBundle);
        }
    }
}
