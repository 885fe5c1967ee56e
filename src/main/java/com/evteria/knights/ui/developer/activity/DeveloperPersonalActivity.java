/*
 * Shows one developer's page for an id taken from the "extra_dev_id" intent extra or, failing
 * that, from a query parameter of the same name on the intent URI, and closes at once if no
 * positive id is found. It fills two lists, the data list and the picture wall, with the same
 * adapter type and one shared item callback. The presenter receives dataListener, and
 * onListUpdated fills the lists, sets the banner and schedules video autoplay. scrollHelper is the
 * shared state for players and picture-wall mode. EventBus player and network events are forwarded
 * to it, and it is released in onDestroy. initListeners must run before the presenter and adapters
 * are built, because they capture its fields.
 */
package com.evteria.knights.ui.developer.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.developer.adapter.DeveloperItemAdapter;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.callback.ListDiffCallback;
import com.evteria.knights.ui.developer.data.DeveloperInfoData;
import com.evteria.knights.ui.developer.data.EmptyHolderData;
import com.evteria.knights.ui.developer.data.VideoGalleryData;
import com.evteria.knights.ui.developer.presenter.DeveloperPresenter;
import com.evteria.knights.ui.developer.scroll.ScrollAnimeHelper;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.ui.gameinfo.activity.BigPicActivity;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.DefaultFlagData;
import com.evteria.knights.ui.gameinfo.view.GameInfoTitleBar;
import com.evteria.knights.ui.gameinfo.view.OverScrollViewLayout;
import com.evteria.knights.ui.gameinfo.view.PicWallCover;
import com.evteria.knights.ui.personal.PersonalInfoActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开发者信息页
 */
public class DeveloperPersonalActivity extends BaseActivity {
    @BindView(R.id.scroll_layout_data_list)
    public OverScrollViewLayout mDataListlOsvLayout;
    @BindView(R.id.scroll_layout_pic_wall)
    public OverScrollViewLayout mPicWallOsvLayout;

    @BindView(R.id.recycler_view_data_list)
    public RecyclerView mRecyclerViewDataList;
    @BindView(R.id.recycler_view_pic_wall)
    public RecyclerView mRecyclerViewPicWall;
    /**
     * Two instances of one adapter class: the first holds the main data rows and the second holds
     * the picture-wall rows.
     */
    public DeveloperItemAdapter dataListAdapter;
    public DeveloperItemAdapter picWallAdapter;
    @BindView(R.id.title_bar)
    public GameInfoTitleBar mTitleBar;
    @BindView(R.id.top_banner)
    public RecyclerImageView mTopBanner;

    @BindView(R.id.pic_wall_cover)
    public PicWallCover mPicWallCover;

    @BindView(R.id.collaps_btn)
    public View mCollapsBtn;
    @BindView(R.id.collaps_btn_hint)
    public TextView mCollapsBtnHint;

    private DeveloperCallback itemListener;
    private DeveloperPresenter devInfoPresenter;
    /**
     * 0 means no id was given; any value at or below 0 ends the activity in onCreate.
     */
    private long devId;
    private ScrollAnimeHelper scrollHelper;
    /**
     * Handed to the presenter as its list callback; set in initListeners.
     */
    private ListDiffCallback dataListener;

    /**
     * Selects the light immersive status bar style provided by BaseActivity.
     */
    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_LIGHT;
    }

    /**
     * Returns true; the inherited handler is the one onListUpdated posts the delayed autoplay to.
     */
    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer_personal_activity);
        ButterKnife.bind(this);
        mTopBanner.setBackground(null);
        // The extra defaults to 0. For example, a URI ending in "?extra_dev_id=42" then yields 42,
        // while "abc" fails isInteger and leaves 0, so the page finishes.
        devId = getIntent().getLongExtra("extra_dev_id", 0);
        if (devId == 0) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String devIdParam = uri.getQueryParameter("extra_dev_id");
                if (!TextUtils.isEmpty(devIdParam) && AppUtils.isInteger(devIdParam)) {
                    devId = Long.parseLong(devIdParam);
                }
            }
        }
        // A missing or non-positive id closes the page before anything below is set up. That is
        // why onDestroy checks scrollHelper for null.
        if (devId <= 0) {
            finish();
        } else {
            // The like, download and share buttons of the reused title bar are hidden, and its
            // title text is cleared.
            mTitleBar.getLikeBtn().setVisibility(View.GONE);
            mTitleBar.getDownloadBtn().setVisibility(View.GONE);
            mTitleBar.getShareBtn().setVisibility(View.GONE);
            mTitleBar.getTitleTv().setText(null);

            // Shows the default header drawable until the presenter supplies a banner URL.
            ImageUrlBuilder.displayImage(mTopBanner, null, R.drawable.personal_center_head_bg);
            // Must come before the presenter and adapter constructors, which take itemListener and
            // dataListener; calling it later would pass them null.
            initListeners();
            devInfoPresenter = new DeveloperPresenter(dataListener);

            dataListAdapter = new DeveloperItemAdapter(this, mRecyclerViewDataList, itemListener);
            mRecyclerViewDataList.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerViewDataList.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewDataList.setAdapter(dataListAdapter);

            picWallAdapter = new DeveloperItemAdapter(this, mRecyclerViewPicWall, itemListener);
            mRecyclerViewPicWall.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerViewPicWall.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewPicWall.setAdapter(picWallAdapter);

            scrollHelper = new ScrollAnimeHelper(this);

            // Starts the first load; onRefresh repeats this call with the same devId.
            devInfoPresenter.loadDeveloper(devId);
            // Guarded because EventBus rejects registering the same subscriber twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    private void initListeners() {
        // Routes row actions: video changes go to scrollHelper, and clicks open the picture
        // viewer, a maker's personal center or a game page. A refresh reloads the same developer.
        itemListener = new DeveloperCallback() {

            @Override
            public void onVideoChanged(VideoGalleryData videoGalleryHolderData) {
                if (scrollHelper != null) {
                    scrollHelper.onGalleryVideoChanged(videoGalleryHolderData);
                }
            }

            @Override
            public void onPreviewClick(List<GameInfoData.ScreenShot> list, int index, int orientation) {
                BigPicActivity.launch(DeveloperPersonalActivity.this, list, index, orientation);
            }

            @Override
            public void onMakerClick(long uuid) {
                PersonalInfoActivity.openPersonalCenter(DeveloperPersonalActivity.this, uuid);
            }

            @Override
            public void onItemClick(long gameId, long seekTo, String thumbUrl, View view) {
                GameInfoActivity.start(DeveloperPersonalActivity.this, gameId, seekTo, thumbUrl, view, null);
            }

            @Override
            public void onRefresh() {
                if (devInfoPresenter != null) {
                    devInfoPresenter.loadDeveloper(devId);
                }
            }

        };

        dataListener = new ListDiffCallback() {
            @Override
            public void onListUpdated(List<BaseHolderData> totalData, List<BaseHolderData> previewData) {
                // Results that arrive after the activity has started finishing are dropped.
                if (!isFinishing()) {
                    // With no data, the list becomes a single DefaultFlagData(false), which the
                    // adapter shows as the empty row. A null list is replaced first so the add
                    // works; otherwise the caller's list itself is appended to.
                    if (totalData == null || totalData.isEmpty()) {
                        if (totalData == null) {
                            totalData = new ArrayList<>();
                        }
                        totalData.add(new DefaultFlagData(false));
                        dataListAdapter.setItems(totalData);
                    } else {
                        dataListAdapter.setItems(totalData);
                        if (previewData == null || previewData.isEmpty()) {
                            // Without previews, a leading DeveloperInfoData row is marked
                            // invisible. A second full refresh is needed because setItems already
                            // notified before the flag changed.
                            if (!totalData.isEmpty() && totalData.get(0) instanceof DeveloperInfoData) {
                                (((DeveloperInfoData) (totalData.get(0)))).setVisible(false);
                                dataListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Index 0 of the preview list gets an EmptyHolderData, which the
                            // adapter renders as the picture-wall button row. The data list may
                            // then overscroll up to 500 dp at the top.
                            previewData.add(0, new EmptyHolderData());
                            mDataListlOsvLayout.setTopMaxOverscrollDis(ScreenUtils.dpToPx(500.0F));
                            picWallAdapter.setItems(previewData);
                        }

                        // The banner is replaced only when the presenter has a non-empty URL;
                        // otherwise the default drawable stays.
                        if (!TextUtils.isEmpty(devInfoPresenter.getBannerUrl())) {
                            ImageUrlBuilder.displayImage(mTopBanner, devInfoPresenter.getBannerUrl(), R.drawable.personal_center_head_bg);
                        }

                        // Video autoplay on the data list is attempted 2000 ms after the items are
                        // set. The null check skips it if the page was destroyed in the meantime,
                        // since onDestroy clears scrollHelper.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollHelper != null) {
                                    scrollHelper.playVideoOnScroll(mRecyclerViewDataList);
                                }
                            }
                        }, 2000);

                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released here and scrollHelper is cleared, so the delayed autoplay and
        // later callbacks see null.
        if (scrollHelper != null) {
            scrollHelper.releasePlayers();
            scrollHelper = null;
        }
        // The same guard as registration, since onDestroy also runs when onCreate finished early
        // without registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // While the picture wall is shown, Back leaves picture-wall mode instead of closing the
        // page.
        if (!scrollHelper.isPicWallShown()) {
            super.onBackPressed();
        } else {
            scrollHelper.setPicWallMode(false);
        }
    }

    /**
     * The title bar's back button goes through onBackPressed, so it follows the same picture-wall
     * rule.
     */
    @OnClick({R.id.title_back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * Player position events are delivered on the main thread and passed to scrollHelper; null
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayPosition playPosition) {
        if (playPosition != null) {
            scrollHelper.onPlayerEvent(playPosition);
        }
    }

    /**
     * Network changes are forwarded to scrollHelper on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent networkChangeEvent) {
        scrollHelper.onNetworkChanged(networkChangeEvent);
    }

    /**
     * Writes the id under the same key that onCreate reads first.
     */
    public static void start(Context context, long devId) {
        Intent intent = new Intent(context, DeveloperPersonalActivity.class);
        intent.putExtra("extra_dev_id", devId);
        LaunchUtils.startActivity(context, intent);
    }

    @Override
    public String getPageId() {
        return devId + "";
    }
}
