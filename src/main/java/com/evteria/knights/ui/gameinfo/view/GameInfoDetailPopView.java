/*
 * Game intro panel that shows only what bindIntro hands it. For each field of the item, the label
 * and value views are shown when the value is present and set to GONE otherwise, so a rebind fully
 * replaces the earlier state. The last bound item is kept so taps on the developer or publisher
 * name can send that item's id to openDeveloperPage. Taps on the background, the info area or the
 * back button call hide(), as does a nested pull that reached -scrollThreshold or beyond at the
 * top and then left the top.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.gameinfo.adapter.SupportAdapter;
import com.evteria.knights.ui.gameinfo.adapter.TagAdapter;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.holderdata.GiftCodeHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.IntroItemHolderData;
import com.evteria.knights.util.TextFormatter;

import java.util.List;

/**
 * Overlay that shows a game's intro details. It slides in and out by animating the over-scroll
 * content between an offset of one full height and 0. Most GameInfoView callbacks do nothing here.
 * Only showTag and openDeveloperPage pass calls on to the listener.
 */
public class GameInfoDetailPopView extends RelativeLayout implements GameInfoView {
    @BindView(R.id.over_scroll)
    OverScrollViewLayout overScroll;
    @BindView(R.id.info_area)
    ViewGroup infoArea;
    @BindView(R.id.back_btn)
    View backBtn;
    @BindView(R.id.short_desc)
    TextView mShortDesc;
    @BindView(R.id.tags_view)
    RecyclerView tagsView;
    @BindView(R.id.gameinfo_version_lable)
    TextView versionLable;
    @BindView(R.id.gameinfo_version_content)
    TextView versionContent;
    @BindView(R.id.gameinfo_size_lable)
    TextView sizeLable;
    @BindView(R.id.gameinfo_size_content)
    TextView sizeContent;
    @BindView(R.id.gameinfo_supports_view)
    RecyclerView supportsView;
    @BindView(R.id.gameinfo_editor_lable)
    TextView editorTipLable;
    @BindView(R.id.gameinfo_editor_content)
    TextView editorTipContent;
    @BindView(R.id.gameinfo_publish_time_lable)
    TextView publishTimeLable;
    @BindView(R.id.gameinfo_publish_time_content)
    TextView publishTimeContent;
    @BindView(R.id.gameinfo_developer_lable)
    TextView developerLable;
    @BindView(R.id.gameinfo_developer_content)
    TextView developerContent;
    @BindView(R.id.gameinfo_publisher_lable)
    TextView publisherLable;
    @BindView(R.id.gameinfo_publisher_content)
    TextView publisherContent;
    @BindView(R.id.gameinfo_intro_lable)
    TextView introLable;
    @BindView(R.id.gameinfo_intro_content)
    TextView introContent;
    @BindView(R.id.gameinfo_feature_lable)
    TextView featureLable;
    @BindView(R.id.gameinfo_feature_content)
    TextView featureContent;

    /**
     * Pull depth for dismissing: a top position of scrollY = -100 or lower gives -scrollY >= 100.
     * It is compared in the same units that overScroll reports.
     */
    private final int scrollThreshold = 100;
    private SupportAdapter supportsAdapter;
    private TagAdapter tagsAdapter;
    /**
     * Last item passed to bindIntro. It is null until then, which makes onClick ignore name taps.
     */
    private IntroItemHolderData introItem;
    private GameInfoView listener;

    public GameInfoDetailPopView(Context context) {
        this(context, null);
    }

    public GameInfoDetailPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.game_info_detail_pop_view_dark, this);
        ButterKnife.bind(this);

        // One listener serves the root, the info area and the back button, so a tap on any of them
        // hides the panel. The developer and publisher name views get their own click listeners in
        // the binding, so taps on them go to onClick instead.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameInfoDetailPopView.this.hide();
            }
        };

        this.setOnClickListener(onClickListener);
        infoArea.setOnClickListener(onClickListener);
        backBtn.setOnClickListener(onClickListener);

        overScroll.setOverScrollListener(new OverScrollViewLayout.OverScrollListener() {
            // Lives as long as this listener and carries the result of the last at-top callback
            // into the next one. The hide decision therefore uses the pull depth reached before
            // the content left the top.
            private boolean wasBeyondThreshold = false;

            @Override
            public void onTopBoundaryCrossed(boolean crossed, boolean isTouchUpEvent) {

            }

            @Override
            public void onScrollYChanged(int scrollY) {
                // Any non-zero scroll position while visible switches the panel to INVISIBLE; only
                // show() sets VISIBLE again.
                if (scrollY != 0 && GameInfoDetailPopView.this.getVisibility() == View.VISIBLE) {
                    GameInfoDetailPopView.this.setVisibility(View.INVISIBLE);
                }
            }

            // Hides the view once the user lets go after pulling past the threshold.
            @Override
            public void onScrollYChangedNested(int scrollY, boolean isAtTopNow) {
                if (isAtTopNow) {
                    // Example: scrollY = -120 gives 120 >= 100, so the flag is set; scrollY = -50
                    // gives 50 and clears it. Each at-top call overwrites the flag, so pulling
                    // back before leaving the top cancels the hide.
                    wasBeyondThreshold = -scrollY >= scrollThreshold;
                } else {
                    if (wasBeyondThreshold) {
                        // The flag is reset before hide() so a run of non-top callbacks hides only
                        // once.
                        wasBeyondThreshold = false;
                        GameInfoDetailPopView.this.hide();
                    }
                }
            }
        });

        supportsView.setLayoutManager(new AutoLineLayoutManager());
        supportsAdapter = new SupportAdapter(false);
        supportsView.setAdapter(supportsAdapter);

        tagsView.setLayoutManager(new AutoLineLayoutManager());
        // The tag adapter gets this view as its GameInfoView, so any call it makes lands here,
        // where showTag forwards to the listener.
        tagsAdapter = new TagAdapter(this);
        tagsView.setAdapter(tagsAdapter);
    }

    public void hide() {
        // Slides the content to minus the panel height, with 300L as the duration argument.
        // Visibility is not touched here; the onScrollYChanged callback sets INVISIBLE once the
        // position leaves 0.
        overScroll.animateScrollTo(-overScroll.getHeight(), 300L);
    }

    public void show() {
        // VISIBLE is set before the slide so the animation can be seen. The content moves from
        // minus the height to 0. If overScroll has not been laid out yet, its height is 0, both
        // ends are 0 and nothing slides.
        setVisibility(View.VISIBLE);
        overScroll.animateScrollBetween(-overScroll.getHeight(), 0, 300L);
    }

    /**
     * This method and the other GameInfoView methods through showIntroItem are empty or return
     * false. In particular, showIntroItem does not fill the panel; only bindIntro does.
     */
    @Override
    public boolean toggleFavorite(boolean isFavorite) {
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void updateComment(CommentInfo data, int position) {

    }

    @Override
    public void showGiftCode(CharSequence title, GiftCodeHolderData giftCode) {

    }

    @Override
    public void showGiftCodeReceived(CharSequence title, GiftCodeHolderData giftCode) {

    }

    @Override
    public void showScreenShots(List<GameInfoData.ScreenShot> screenShots, int index, int orientation) {

    }

    @Override
    public void openPersonalCenter(long userId) {

    }

    @Override
    public void copyGiftCode(String code) {

    }

    @Override
    public void retryLoad() {

    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void openUsageStatsSettings() {

    }

    @Override
    public void showIntroItem(IntroItemHolderData introItem) {

    }

    /**
     * introItem must not be null, as it is read at once. It is stored first so later name taps use
     * its ids. Text counts as present when non-empty, lists when non-null and non-empty, and
     * numbers when above 0. Every branch sets visibility both ways.
     */
    public void bindIntro(IntroItemHolderData introItem) {
        this.introItem = introItem;
        if (!TextUtils.isEmpty(introItem.getShortDesc())) {
            mShortDesc.setVisibility(View.VISIBLE);
            mShortDesc.setText(introItem.getShortDesc());
        } else {
            mShortDesc.setVisibility(View.GONE);
        }

        // When tags are missing, the adapter keeps whatever it held before and only its view is
        // hidden. The supports list below follows the same rule.
        if (introItem.getTags() != null && !introItem.getTags().isEmpty()) {
            tagsView.setVisibility(View.VISIBLE);
            tagsAdapter.setTags(introItem.getTags());
        } else {
            tagsView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(introItem.getVersion())) {
            versionLable.setVisibility(View.VISIBLE);
            versionContent.setVisibility(View.VISIBLE);
            versionContent.setText(introItem.getVersion());
        } else {
            versionLable.setVisibility(View.GONE);
            versionContent.setVisibility(View.GONE);
        }

        // A size of 0 or below hides both views; otherwise TextFormatter.formatFileSize makes the
        // shown text.
        if (introItem.getSize() > 0) {
            sizeLable.setVisibility(View.VISIBLE);
            sizeContent.setVisibility(View.VISIBLE);
            sizeContent.setText(TextFormatter.formatFileSize(introItem.getSize()));
        } else {
            sizeLable.setVisibility(View.GONE);
            sizeContent.setVisibility(View.GONE);
        }

        if (introItem.getSupports() != null && !introItem.getSupports().isEmpty()) {
            supportsView.setVisibility(View.VISIBLE);
            supportsAdapter.setSupports(introItem.getSupports());
        } else {
            supportsView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(introItem.getEditorTip())) {
            // Limit 2 splits at the first newline only: "Tips\nOne\nTwo" gives label "Tips" and
            // content "One\nTwo". "Tips" alone gives one part and hides the content. "Tips\n"
            // gives ["Tips", ""], so the content shows empty, and "\nBody" gives an empty but
            // visible label.
            String[] split = introItem.getEditorTip().split("\n", 2);
            editorTipLable.setVisibility(View.VISIBLE);
            editorTipLable.setText(split[0]);
            if (split.length >= 2) {
                editorTipContent.setVisibility(View.VISIBLE);
                editorTipContent.setText(split[1]);
            } else {
                editorTipContent.setVisibility(View.GONE);
            }
        } else {
            editorTipLable.setVisibility(View.GONE);
            editorTipContent.setVisibility(View.GONE);
        }

        // A publish time of 0 or below hides both views; otherwise TextFormatter.formatDate makes
        // the text.
        if (introItem.getPublishTime() > 0) {
            publishTimeLable.setVisibility(View.VISIBLE);
            publishTimeContent.setVisibility(View.VISIBLE);
            publishTimeContent.setText(TextFormatter.formatDate(introItem.getPublishTime()));
        } else {
            publishTimeLable.setVisibility(View.GONE);
            publishTimeContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(introItem.getDeveloperName())) {
            developerLable.setVisibility(View.VISIBLE);
            developerContent.setVisibility(View.VISIBLE);
            developerContent.setText(introItem.getDeveloperName());
            // Selected exactly when the id is positive, which is also when a tap on this name
            // reaches a set listener. With an id of 0 or less, the name still shows and a tap
            // hides the panel.
            developerContent.setSelected(introItem.getDeveloperId() > 0);
        } else {
            developerLable.setVisibility(View.GONE);
            developerContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(introItem.getPublisherName())) {
            publisherLable.setVisibility(View.VISIBLE);
            publisherContent.setVisibility(View.VISIBLE);
            publisherContent.setText(introItem.getPublisherName());
            // Same rule as the developer name, using the publisher id.
            publisherContent.setSelected(introItem.getPublisherId() > 0);
        } else {
            publisherLable.setVisibility(View.GONE);
            publisherContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(introItem.getIntro())) {
            introLable.setVisibility(View.VISIBLE);
            introContent.setVisibility(View.VISIBLE);
            introContent.setText(introItem.getIntro());
        } else {
            introLable.setVisibility(View.GONE);
            introContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(introItem.getFeature())) {
            featureLable.setVisibility(View.VISIBLE);
            featureContent.setVisibility(View.VISIBLE);
            featureContent.setText(introItem.getFeature());
        } else {
            featureLable.setVisibility(View.GONE);
            featureContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTag(GameInfoData.Tag tag) {
        // With no listener set, the tag is dropped.
        if (listener != null) {
            listener.showTag(tag);
        }
    }

    @Override
    public void openDeveloperPage(long developerId) {
        // Forwards only when there is a listener and a positive id. Otherwise the overlay
        // hides.
        if (listener != null && developerId > 0) {
            listener.openDeveloperPage(developerId);
        } else {
            this.hide();
        }
    }

    /**
     * Target of the showTag and openDeveloperPage calls. While null, showTag does nothing and
     * openDeveloperPage hides.
     */
    public void setListener(GameInfoView listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until bindIntro has stored an item. The id is passed to openDeveloperPage, so an
     * id of 0 or less hides the overlay.
     */
    @OnClick({R.id.gameinfo_developer_content, R.id.gameinfo_publisher_content})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.gameinfo_developer_content:
                if (introItem != null) {
                    openDeveloperPage(introItem.getDeveloperId());
                }
                break;
            case R.id.gameinfo_publisher_content:
                if (introItem != null) {
                    openDeveloperPage(introItem.getPublisherId());
                }
                break;
        }
    }
}
