/*
 * Runs the game detail screen: it reads a game id plus optional seek, auto-download and purchase
 * flags from a deep-link URI or from intent extras, then asks GameInfoPresenter for the game data
 * and the feed counts, which arrive separately through showActInfo and showActMap. Whichever of
 * the two callbacks comes second lets setupTabs build the tab pages, once only. The anonymous
 * gameInfoView is the listener that the pic-wall adapter, the holder views and the detail popup
 * call for subscribing, gift codes, tags and dialogs. Dialog answers come back on EventBus as
 * EventRecord, matched by gameId. Download progress, login changes, network changes and
 * video-player PlayPosition events also arrive on EventBus and update the download button, the
 * gift list and the video area.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.download.DownloadInfo;
import com.evteria.knights.download.DownloadManager;
import com.evteria.knights.download.DownloadTask;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.entity.EventRecord;
import com.evteria.knights.feedback.GameInfoFeedbackActivity;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.message.MessageTypes;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.payment.purchase.PurchaseController;
import com.evteria.knights.player.model.PlayPosition;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.player.view.VideoPlayerPlugin;
import com.evteria.knights.report.KnightsReport;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.ReportType;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.achievement.activity.GameHolyCupActivity;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.developer.activity.DeveloperPersonalActivity;
import com.evteria.knights.ui.download.activity.DownloadListActivity;
import com.evteria.knights.ui.favorite.model.FavoriteItem;
import com.evteria.knights.ui.favorite.presenter.FavoritePresenter;
import com.evteria.knights.ui.favorite.view.FavoriteView;
import com.evteria.knights.ui.gameinfo.adapter.GameInfoAdapter;
import com.evteria.knights.ui.gameinfo.callback.ActDataCallback;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.callback.GiftCodeCallback;
import com.evteria.knights.ui.gameinfo.data.FeedTypeCount;
import com.evteria.knights.ui.gameinfo.data.GameInfoActData;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.GameinfoSubscribeDetailFragment;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag.GameinfoTagFragment;
import com.evteria.knights.ui.gameinfo.fragment.tabfrag.viewpoint.GameInfoViewPointListFragment;
import com.evteria.knights.ui.gameinfo.helper.GameInfoHelper;
import com.evteria.knights.ui.gameinfo.holderView.ExtendBtnItemHolderView;
import com.evteria.knights.ui.gameinfo.holderView.GiftCodeItemHolderView;
import com.evteria.knights.ui.gameinfo.holderView.IntroItemHolderView;
import com.evteria.knights.ui.gameinfo.holderView.PrizeItemHolderView;
import com.evteria.knights.ui.gameinfo.holderView.TestingItemHolderView;
import com.evteria.knights.ui.gameinfo.holderView.TitleItemHolderView;
import com.evteria.knights.ui.gameinfo.holderdata.FlagData;
import com.evteria.knights.ui.gameinfo.holderdata.GiftCodeHolderData;
import com.evteria.knights.ui.gameinfo.holderdata.IntroItemHolderData;
import com.evteria.knights.ui.gameinfo.presenter.GameInfoPresenter;
import com.evteria.knights.ui.gameinfo.presenter.GiftCodePresenter;
import com.evteria.knights.ui.gameinfo.view.DownloadBtn;
import com.evteria.knights.ui.gameinfo.view.GameInfoDetailPopView;
import com.evteria.knights.ui.gameinfo.view.GameInfoTitleBar;
import com.evteria.knights.ui.gameinfo.view.GameInfoTutorialView;
import com.evteria.knights.ui.gameinfo.view.OverScrollViewLayout;
import com.evteria.knights.ui.gameinfo.view.PicWallCover;
import com.evteria.knights.ui.gameinfo.view.sidebar.GameInfoSideBar;
import com.evteria.knights.ui.gameinfo.view.sidebar.SidebarListener;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.BtnItemData;
import com.evteria.knights.ui.gameinfo.view.sidebar.model.SidebarTopicItem;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.module.TimeCache;
import com.evteria.knights.ui.personal.PersonalCenterActivity;
import com.evteria.knights.ui.personal.PersonalInfoActivity;
import com.evteria.knights.ui.register.PhoneBindActivity;
import com.evteria.knights.ui.subscribe.SubscribeManager;
import com.evteria.knights.ui.subscribe.request.MakeSubscribeTask;
import com.evteria.knights.ui.tavern.activity.TavernSingleActivity;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.PreferenceUtil;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.ViewPagerScrollTabBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GameInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, DrawerLayout.DrawerListener,
        PurchaseController.PurchaseListener, FavoriteView, ActDataCallback, GiftCodeCallback {

    /**
     * Height of the embedded video area at a 16:9 ratio of the screen width, computed once when
     * the class loads, in integer arithmetic. For example, a 1080 px wide screen gives 9 * 1080 /
     * 16 = 607, with the .5 dropped.
     */
    public static final int VIDEO_HEIGHT = 9 * ScreenUtils.getScreenWidth() / 16;
    @BindView(R.id.root_view)
    public ViewGroup mRootVG;
    @BindView(R.id.title_bar)
    public GameInfoTitleBar mTitleBar;
    @BindView(R.id.scroll_layout_gameinfo)
    public OverScrollViewLayout mGameinfoOsvLayout;
    @BindView(R.id.pic_wall_cover)
    public PicWallCover mPicWallCover;
    @BindView(R.id.scroll_layout_pic_wall)
    public OverScrollViewLayout mPicWallOsvLayout;
    @BindView(R.id.side_bar)
    GameInfoSideBar mGameInfoSideBar;
    @BindView(R.id.download_btn)
    public DownloadBtn mDownloadBtn;
    @BindView(R.id.bottom_area)
    public ViewGroup mBottomArea;
    @BindView(R.id.video_area)
    public ViewGroup mVideoArea;
    @BindView(R.id.tab_bar)
    ViewPagerScrollTabBar mTabBar;
    @BindView(R.id.view_pager)
    ViewPagerEx mViewPagerEx;
    @BindView(R.id.empty_cover)
    ViewGroup mEmptyCover;
    @BindView(R.id.empty_txt)
    TextView mEmptyHint;
    @BindView(R.id.retry_area)
    ViewGroup mRetryArea;
    @BindView(R.id.discount)
    TextView mDiscount;
    @BindView(R.id.play_btn)
    DataNetVideoPlayBtn mPlayBtn;
    @BindView(R.id.video_preview)
    RecyclerImageView mVideoPreview;
    @BindView(R.id.send_btn)
    View mSendBtn;
    @BindView(R.id.send_btn_sub)
    View mSendBtnSub;
    @BindView(R.id.detail_btn)
    View mDetailBtn;
    @BindView(R.id.recycler_view_pic_wall)
    public RecyclerView mPicWallRv;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.gameinfo_detail_pop_view)
    public GameInfoDetailPopView mDetailPopView;
    @BindView(R.id.collaps_btn)
    public ImageView mCollapsBtn;
    @BindView(R.id.collaps_btn_hint)
    public TextView mCollapsBtnHint;

    private Long userId;
    private GameInfoPresenter gameInfoPresenter;
    private GiftCodePresenter giftCodePresenter;
    private FavoritePresenter favoritePresenter;
    private PurchaseController purchaseController;
    private GameInfoAdapter picWallAdapter;
    private TabFragmentAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Gift holder views keyed by gift id. refreshHolderViews fills this only while it is empty, so
     * later calls rebind only the ids already present. onGiftReceived and refreshGiftCodes find
     * views here by id.
     */
    private Map<Long, GiftCodeItemHolderView> giftCodeViews = new HashMap<>();

    int pendingPage = -1;
    /**
     * Index of the tab whose fragment was last shown. onPageSelected uses it to hide that fragment
     * before showing the new one, and getOriginModel uses it to pick the child model.
     */
    int currentPage = 0;
    /**
     * Set when the player reports level 2001. After that, network changes no longer bring back the
     * data-network hint.
     */
    private boolean dataNetHintDismissed = false;
    /**
     * Makes the data-network toast in showVideo appear at most once for each activity instance.
     */
    private boolean dataNetHintShown = false;
    public long gameId = 0l;
    /**
     * Start position handed to the first player that showVideo creates. It is reset to 0 after
     * use, so a player created later starts from the beginning.
     */
    private long seekTo = 0;
    private boolean autoDownload = false;
    private boolean autoPurchase = false;
    public GameInfoActData gameInfoActData = null;
    private Map<Integer, FeedTypeCount> feedTypeCounts = null;
    /**
     * While true, onResume and setActVisible refresh the download button from DownloadManager.
     * showActInfo sets it for free phone games, and setActVisible sets it to its argument.
     */
    private boolean trackDownloadStatus = false;
    public boolean kaKouMode = false;

    public ExtendBtnItemHolderView extendBtnView;
    private TitleItemHolderView titleView;
    private IntroItemHolderView introView;
    private PrizeItemHolderView prizeView;
    private TestingItemHolderView testingView;

    public VideoPlayerPlugin videoPlayer;
    public GameInfoHelper playerHelper;

    /**
     * Listener shared by picWallAdapter, every holder view and mDetailPopView. It turns their item
     * clicks into screen launches, dialogs and presenter calls on this activity.
     */
    private GameInfoView gameInfoView = new GameInfoView() {
        // Guards against a second subscribe request while one is in flight. Both callbacks of the
        // task clear it.
        private boolean subscribing = false;

        @Override
        public void showScreenShots(List<GameInfoData.ScreenShot> screenShots, int index, int orientation) {
            BigPicActivity.launch(GameInfoActivity.this, screenShots, index, orientation);
        }

        @Override
        public void openPersonalCenter(long userId) {
            PersonalInfoActivity.openPersonalCenter(GameInfoActivity.this, userId);
        }

        @Override
        public void subscribe() {
            if (subscribing) { // 正在预约中
                return;
            }
            // A subscribe request goes out only when the game data is loaded and SubscribeManager
            // does not already list this game id as a string. A user who is not logged in is sent
            // to login instead, and subscribing stays false.
            if (gameInfoActData != null && !SubscribeManager.getInstance().isSubscribed(gameId + "")) {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    LaunchUtils.startActivity(GameInfoActivity.this, new Intent(GameInfoActivity.this, LoginActivity.class));
                    return;
                }
                subscribing = true;
                MakeSubscribeTask task = new MakeSubscribeTask(1, gameId + "");
                task.setCallback(new ResultListener() {
                    @Override
                    public void onResult(Object result) {
                        // On success the game is recorded locally as subscribed and the title
                        // holder is rebound, so it can redraw in its subscribed look. The delayed
                        // recompute lets the rebound title lay out before the scroll layout
                        // measures its top scroll distance.
                        SubscribeManager.getInstance().subscribe(gameId);
                        subscribing = false;
                        if (titleView != null) {
                            titleView.bind(gameInfoActData.getTitleItem(), 0, 0);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mGameinfoOsvLayout.computeTopMaxScrollDis(mTitleBar.getTitleBarHeight());
                            }
                        }, 500);
                    }

                    @Override
                    public void onCode(int code) {
                        // On an error code the flag is only cleared, so the user can try again.
                        // Nothing is shown.
                        subscribing = false;
                    }
                });
                TaskExecutors.executeLevel2(task);
            }
        }

        @Override
        public void showIntroItem(IntroItemHolderData item) {
            // The popup gets gameInfoView as its listener, so clicks inside it go through the same
            // callbacks. The video is paused because the popup covers the video area.
            mDetailPopView.show();
            mDetailPopView.setListener(gameInfoView);
            mDetailPopView.bindIntro(item);
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }

        @Override
        public void showTag(GameInfoData.Tag tag) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(tag.getActUrl()));
            LaunchUtils.startActivity(GameInfoActivity.this, intent);
        }

        @Override
        public void showNetworkError() {

        }

        @Override
        public void retryLoad() {
            // Reloads only what is still missing. Each presenter callback then goes through
            // showActInfo or showActMap, and the tabs get built once both are present.
            if (gameInfoActData == null) {
                gameInfoPresenter.loadGameInfo(gameId, GameInfoActivity.this);
            }
            if (feedTypeCounts == null) {
                gameInfoPresenter.loadFeedsCount(gameId, GameInfoActivity.this);
            }
        }

        @Override
        public void refresh() {
            // A visible play button means the game has a first video. showVideo does nothing if a
            // player already exists.
            if (mPlayBtn.getVisibility() == View.VISIBLE) {
                showVideo();
            }
        }

        @Override
        public void openUsageStatsSettings() {
            LaunchUtils.startActivity(GameInfoActivity.this, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }

        @Override
        public void openDeveloperPage(long developerId) {
            DeveloperPersonalActivity.start(GameInfoActivity.this, developerId);
        }

        @Override
        public void updateComment(CommentInfo commentInfo, int position) {
        }

        @Override
        public void showGiftCode(CharSequence description, GiftCodeHolderData giftCode) {
            // Every branch opens AlertDialogActivity with gameId as the dialog id and the gift as
            // JSON. Only the confirm label changes: copy when a code is held, get while some
            // remain, run-out otherwise. The run-out dialog alone passes -1 as the last argument
            // instead of 0.
            if (gameInfoActData == null || TextUtils.isEmpty(description) || giftCode == null) {
                return;
            }
            if (giftCode.getType() == 2) {
                // Each dialog carries gameId as its id and the gift as JSON. That JSON is what
                // onEventMainThread(EventRecord) parses from event.label on confirm. Only type
                // values 2 and 1 open a dialog; any other value does nothing.
                AlertDialogActivity.start(GameInfoActivity.this,
                        TextFormatter.formatResString(R.string.gift_code_alert_title, gameInfoActData.getName()),
                        description,
                        getString(R.string.gift_code_copy),
                        getString(R.string.i_see), gameId, giftCode.toJson().toString(), 0);
            } else if (giftCode.getType() == 1) {
                if (!TextUtils.isEmpty(giftCode.getCode())) { // 已领取
                    AlertDialogActivity.start(GameInfoActivity.this,
                            TextFormatter.formatResString(R.string.gift_code_alert_title, gameInfoActData.getName()),
                            description,
                            getString(R.string.gift_code_copy),
                            getString(R.string.i_see), gameId, giftCode.toJson().toString(), 0);
                } else if (giftCode.getRemainCount() > 0) { // 未领取，可领取
                    AlertDialogActivity.start(GameInfoActivity.this,
                            TextFormatter.formatResString(R.string.gift_code_alert_title, gameInfoActData.getName()),
                            description,
                            getString(R.string.gift_get),
                            getString(R.string.i_see), gameId, giftCode.toJson().toString(), 0);
                } else { // 未领取，已经领完了
                    AlertDialogActivity.start(GameInfoActivity.this,
                            TextFormatter.formatResString(R.string.gift_code_alert_title, gameInfoActData.getName()),
                            description,
                            getString(R.string.gift_run_out),
                            getString(R.string.i_see), gameId, giftCode.toJson().toString(), -1);
                }
            }
        }

        @Override
        public void copyGiftCode(String code) {
            if (!TextUtils.isEmpty(code)) {
                // Empty text is ignored.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(code);
                Toast.makeText(GameInfoActivity.this, R.string.gift_copy_success, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void showGiftCodeReceived(CharSequence description, GiftCodeHolderData giftCode) {
            // Handles a gift tapped in its holder: a gift with a code opens the copy dialog.
            // Otherwise the claim goes through these checks in order, each stopping the flow: the
            // game's package is installed, the user is logged in, the phone is bound, and the
            // hashed device id is known.
            if (giftCode == null || giftCode.getGiftId() < 0) {
                return;
            }
            if (!TextUtils.isEmpty(giftCode.getCode())) { // 已领取
                AlertDialogActivity.start(GameInfoActivity.this,
                        TextFormatter.formatResString(R.string.gift_code_alert_title, gameInfoActData.getName()),
                        description,
                        getString(R.string.gift_code_copy),
                        getString(R.string.i_see), gameId, giftCode.toJson().toString(), 0);
            } else { // 未领取
                // getSubtitle() serves as the package key for the installed-version lookup. A
                // result of 0 or less counts as not installed.
                if (gameInfoActData == null || DownloadHelper.getInstalledVersionCode(gameInfoActData.getSubtitle()) <= 0) {
                    Toast.makeText(GameInfoActivity.this, R.string.gift_install_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(GameInfoActivity.this, LoginActivity.class);
                    LaunchUtils.startActivity(GameInfoActivity.this, intent);
                    return;
                }
                if (!checkPhoneBound()) {
                    return;
                }
                if (TextUtils.isEmpty(DeviceInfo.imeiMd5)) {
                    // When the device id hash is empty, the phone-state permission dialog is
                    // requested. The toast appears only when showPermissionDialog returns false.
                    // Either way the claim stops here and must be tapped again.
                    if (!PermissionHelper.showPermissionDialog(GameInfoActivity.this, new String[]{"android.permission.READ_PHONE_STATE"}, 0, true)) {
                        Toast.makeText(GameInfoActivity.this, R.string.gift_code_imei_empty, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                giftCodePresenter.receiveGift(AccountManager2.getInstance().getUuid(), gameId, DeviceInfo.imeiMd5, giftCode.getGiftId());
            }
        }

        @Override
        public boolean toggleFavorite(boolean waitingForConfirm) {
            // Precondition: gameInfoActData is non-null. Returns true when the game has an editor
            // tip or test info, and the caller then skips its normal action. With
            // waitingForConfirm, the dialog carries the label "download", and confirming it starts
            // the download in onEventMainThread(EventRecord).
            if (!TextUtils.isEmpty(gameInfoActData.getEditorTip())
                    || gameInfoActData.getTestInfo() != null) {
                // 测试数据
                if (waitingForConfirm) {
                    AlertDialogActivity.start(GameInfoActivity.this,
                            TextFormatter.pickDescription(gameInfoActData.getEditorTip(), gameInfoActData.getTestInfo()),
                            TextFormatter.buildTestInfo(gameInfoActData.getEditorTip(), gameInfoActData.getTestInfo()),
                            getString(R.string.net_data_ok),
                            getString(R.string.not_download_for_now),
                            gameId, "download", 3000l);
                } else {
                    // This dialog has no second button, id 0 and no label. Since this screen only
                    // sets up when gameId is greater than 0, its EventRecord never matches and
                    // confirming just closes it.
                    AlertDialogActivity.start(GameInfoActivity.this,
                            TextFormatter.pickDescription(gameInfoActData.getEditorTip(), gameInfoActData.getTestInfo()),
                            TextFormatter.buildTestInfo(gameInfoActData.getEditorTip(), gameInfoActData.getTestInfo()),
                            getString(R.string.i_see),
                            null, 0, null, 0);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_LIGHT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_info_activity);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // URI launches come from buildIntent and carry gameId, seekTo, autoDownload and purchase
        // as query parameters. Other launches use intent extras with the same names.
        if (uri != null) {
            // A missing or malformed gameId gives 0, so the page closes below. seekTo is parsed
            // only when present.
            try {
                gameId = Long.parseLong(uri.getQueryParameter("gameId"));
            } catch (NumberFormatException e) {
                gameId = 0;
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("seekTo"))) {
                seekTo = Long.parseLong(uri.getQueryParameter("seekTo"));
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("autoDownload"))) {
                autoDownload = Boolean.parseBoolean(uri.getQueryParameter("autoDownload"));
            }
            // Android's getBooleanQueryParameter returns the default false when the parameter is
            // absent. It also returns false for the values "false" and "0", and true for any other
            // value.
            autoPurchase = uri.getBooleanQueryParameter("purchase", false);
        } else {
            gameId = intent.getLongExtra("gameId", 0L);
            seekTo = intent.getLongExtra("seekTo", 0L);
            autoDownload = intent.getBooleanExtra("autoDownload", false);
            autoPurchase = intent.getBooleanExtra("purchase", false);
        }
        LogSettings.logObjectTagged("Meg12345 GameInfoActivity:", "mAutoPurchase:" + autoPurchase);
        // The order of these checks matters: a purchase launch without login goes to the login
        // screen and closes this one before the game id is checked. A game id of 0 or less closes
        // the page without building anything, so presenters, controller and EventBus registration
        // are never created.
        if (autoPurchase && !AccountManager2.getInstance().isLoggedIn()) {
            LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
            finish();
        } else if (gameId <= 0) {
            LogSettings.infoTagged("Meg12345 GameInfoActivity:", "gameId == " + gameId);
            finish();
        } else {
            // Views are bound and initialised before the presenters start loading, because their
            // callbacks (showActInfo, showActMap) write straight into those views and into
            // pagerAdapter.
            initViews();
            gameInfoPresenter = new GameInfoPresenter();
            gameInfoPresenter.loadGameInfo(gameId, this);
            gameInfoPresenter.loadFeedsCount(gameId, this);
            giftCodePresenter = new GiftCodePresenter(this);
            playerHelper = new GameInfoHelper(this);
            favoritePresenter = new FavoritePresenter(this);
            setVideoAreaFullHeight(false);
            // The isRegistered check keeps EventBus from throwing on a double registration. The
            // matching unregister happens in onDestroy.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            userId = AccountManager2.getInstance().getUuid();
            // The uuid read here is kept in userId and later checked by startPurchase. The
            // controller reports back through the PurchaseListener methods on this activity.
            purchaseController = new PurchaseController(this, userId, gameId, this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both bounds checks keep getFragment in range. getFragment is called with false, so a
        // fragment that was never created comes back null and is skipped rather than built just to
        // be hidden.
        if (currentPage >= 0 && currentPage < pagerAdapter.getCount()) {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
            if (fragment != null) {
                fragment.hideFragment();
            }
        }
        currentPage = position;
        if (position >= 0 && position < pagerAdapter.getCount()) {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(position, false);
            if (fragment != null) {
                fragment.showFragment();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the button after returning from elsewhere, for example after an install or a
        // download that moved on while the screen was in the background.
        if (trackDownloadStatus) {
            refreshDownloadButton(DownloadManager.getInstance().getInfoById(gameId));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the playback position under the game id as a string when isPresenterReady() is
        // false, and removes the saved entry when it is true. releaseVideo applies the same rule.
        if (videoPlayer != null) {
            if (!videoPlayer.isPresenterReady()) {
                long time = videoPlayer.getCurrentPosition();
                TimeCache.getInstance().put(gameId + "", time);
            } else {
                TimeCache.getInstance().remove(gameId + "");
            }
            videoPlayer.pause();
        }
    }

    @Override
    protected boolean usesHandler() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Every release is null-guarded because onCreate may have finished early without creating
        // the helper, the controller or the player.
        super.onDestroy();

        if (playerHelper != null) {
            playerHelper.release();
        }

        if (purchaseController != null) {
            purchaseController.dismissPopup();
        }

        releaseVideo();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showActLoading() {

    }

    @Override
    public void onBack() {

    }

    private void initViews() {
        // Builds the views that do not depend on game data: side bar callbacks, pic wall list, tab
        // pager and tab bar styling. Content is filled in later by showActInfo and setupTabs.
        mDrawerLayout.addDrawerListener(this);
        // The drawer stays closed until showActInfo unlocks it for games that are not subscribed.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mGameInfoSideBar.setListener(new SidebarListener() {
            @Override
            public void onClose() {
                if (gameInfoActData != null) {
                    DurationRankUserListActivity.start(GameInfoActivity.this, gameInfoActData.getGameId(), gameInfoActData.getName());
                }
            }

            @Override
            public void onBtnClick(BtnItemData dataInfo) {
                // Id 1 opens the developer page through a knights deep link and closes the drawer.
                // If the developer info is missing it returns without closing the drawer. Any
                // other id only closes the drawer.
                switch (dataInfo.getId()) {
                    case 1:
                        if (gameInfoActData != null && gameInfoActData.getDeveloperInfo() != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(String.format("knights://game_developer?gameId=%1$s&developerId=%2$s&developerType=%3$s",
                                    gameId + "", gameInfoActData.getDeveloperId() + "", gameInfoActData.getDeveloperInfo().getDeveloperType() + "")));
                            LaunchUtils.startActivity(GameInfoActivity.this, intent);
                            break;
                        }
                        return;
                }
                mDrawerLayout.closeDrawer(mGameInfoSideBar);
            }

            @Override
            public void onActClick(long actId) {
                TavernSingleActivity.start(GameInfoActivity.this, actId);
            }

            @Override
            public void onDownloadClick(int actId, int rank, long coins) {
                // Reads the current uuid at click time and does nothing unless it is greater than
                // 0. The last argument is whether that uuid equals the coins value passed in.
                long userId = AccountManager2.getInstance().getUuid();
                if (userId > 0) {
                    GameHolyCupActivity.start(GameInfoActivity.this, userId, gameId, false, actId, rank, userId == coins);
                }
            }

            @Override
            public void onTopicClick(SidebarTopicItem item) {
                if (item != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("knights://game_topic?topicId=" + item.getTopicId() + "&topicTitle=" + Uri.encode(item.getTitle())));
                    LaunchUtils.startActivity(GameInfoActivity.this, intent);
                    mDrawerLayout.closeDrawer(mGameInfoSideBar);
                }
            }

            @Override
            public void onCupClick(long uuid) {
                Intent intent = new Intent(GameInfoActivity.this, PersonalCenterActivity.class);
                intent.putExtra("uuid", uuid);
                LaunchUtils.startActivity(GameInfoActivity.this, intent);
            }

            @Override
            public void onTopClick() {
                // Sends the negated collected flag, so each tap toggles the favorite. The result
                // comes back through showFavoriteState, which updates the side bar.
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(GameInfoActivity.this, LoginActivity.class);
                    LaunchUtils.startActivity(GameInfoActivity.this, intent);
                } else {
                    if (gameInfoActData != null) {
                        favoritePresenter.addFavorite(gameId, !gameInfoActData.isCollected());
                    }
                }
            }

            @Override
            public void onMoreClick() {
                // Needs gameInfoActData to be loaded, since its fields are read without a null
                // check. The side bar gets its data only from showActInfo.
                String iconUrl = gameInfoActData.getCornerIcon(80);
                DialogHelper.createShareDialog(GameInfoActivity.this, iconUrl, gameInfoActData.getName(), gameInfoActData.getShortDesc(), gameInfoActData.getShareUrl(), 2);
            }

            @Override
            public void onRefresh() {
            }
        });

        // The pic wall list reports item actions to gameInfoView, the same listener the holder
        // views use.
        picWallAdapter = new GameInfoAdapter(this, mPicWallRv, gameInfoView);
        mPicWallRv.setLayoutManager(new LinearLayoutManager(this));
        mPicWallRv.setItemAnimator(new DefaultItemAnimator());
        mPicWallRv.setAdapter(picWallAdapter);

        fragmentManager = getFragmentManager();
        pagerAdapter = new TabFragmentAdapter(this, fragmentManager, mViewPagerEx);
        mViewPagerEx.setAdapter(pagerAdapter);
        // The pager is sized to the screen height minus the title bar and the main_padding_120
        // dimension, instead of being left to its layout.
        ViewGroup.LayoutParams params = mViewPagerEx.getLayoutParams();
        params.height = ScreenUtils.getScreenHeight() - mTitleBar.getTitleBarHeight() - getResources().getDimensionPixelSize(R.dimen.main_padding_120);
        mViewPagerEx.setLayoutParams(params);
        mViewPagerEx.requestLayout();
        mTabBar.setCustomTabLayout(R.layout.gameinfo_tab_item, R.id.tab_title);
        mTabBar.setTabStripWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_80));
        mTabBar.setDistributeEvenly(true);
        mTabBar.setTabStripHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_6));
        mTabBar.setTabStripRadius(getResources().getDimensionPixelSize(R.dimen.main_padding_10));
        // Every tab gets the same indicator color, whatever its position.
        mTabBar.setCustomTabColorizer(new ViewPagerScrollTabBar.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.color_ffda44);
            }
        });
        mTabBar.setTabColors(getResources().getColor(R.color.color_ffda44),getResources().getColor(R.color.color_white_trans_90));
        mTabBar.setOnPageChangeListener(this);
    }

    @Override
    public void showActInfo(GameInfoActData actData) {
        // Once tabs are built, later calls are ignored. The first non-null data is kept, and a
        // repeat call with a different object does not replace it.
        if (isFinishing() || tabsInitialized) {
            return;
        }
        if (gameInfoActData == null) {
            gameInfoActData = actData;
        }
        // With no data, the empty cover shows a load-failed message and the retry area. With
        // special-type data it shows the out-of-date message, the name and the video cover, and no
        // retry. Both cases return before tabs or the bottom bar are set up.
        if (gameInfoActData == null || gameInfoActData.isSpecialType()) {
            mTabBar.setVisibility(View.GONE);
            mEmptyCover.setVisibility(View.VISIBLE);
            if (gameInfoActData != null && gameInfoActData.isSpecialType()) {
                mEmptyHint.setText(R.string.game_out_of_date);
                mRetryArea.setVisibility(View.GONE);
                mTitleBar.getTitleTv().setText(gameInfoActData.getName());
                ImageUrlBuilder.displayImage(mVideoPreview, gameInfoActData.getVideoCoverUrl(), R.drawable.pic_empty_dark);
            } else {
                mEmptyHint.setText(R.string.page_load_failed);
                mRetryArea.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            mTabBar.setVisibility(View.VISIBLE);
            mEmptyCover.setVisibility(View.GONE);
        }

        mTitleBar.getTitleTv().setText(gameInfoActData.getName());
        mTitleBar.getFeedbackBtn().setVisibility(View.VISIBLE);

        ImageUrlBuilder.displayImage(mVideoPreview, gameInfoActData.getVideoCoverUrl(), R.drawable.pic_empty_dark);
        refreshHolderViews();

        if (gameInfoActData.hasGiftBag()) {
            giftCodePresenter.loadGiftList(AccountManager2.getInstance().getUuid(), gameId, DeviceInfo.imeiMd5);
        }
        setupTabs();
        // Shown only when maxAge is greater than 0 and differs from minAge. For example, maxAge
        // 600 and minAge 1000 give 100 * 600 / 1000 = 60, floored to 60, and 60 / 10 = 6.0 is
        // passed to the game_discount string.
        if (actData.getMaxAge() > 0 && actData.getMinAge() != actData.getMaxAge()) {
            mDiscount.setVisibility(View.VISIBLE);
            float remake = 100.0F * actData.getMaxAge();
            remake = remake / actData.getMinAge();
            remake = (float) Math.floor(remake);
            remake = (float) Math.floor(remake);
            mDiscount.setText(TextFormatter.formatResString(R.string.game_discount, remake / 10f));
        } else {
            mDiscount.setVisibility(View.GONE);
        }
        // Not subscribed: the bottom bar with the download button shows, the drawer unlocks and
        // the scroll layout gets a 140 bottom margin. Subscribed: the bottom bar is hidden and the
        // secondary send button shows instead.
        if (!gameInfoActData.isSubscribed()) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mGameInfoSideBar.setGameInfoActData(gameInfoActData);
            mBottomArea.setVisibility(View.VISIBLE);
            mSendBtnSub.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGameinfoOsvLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.view_dimen_140));
            if (gameInfoActData.isNormalType()) {
                mDownloadBtn.setVisibility(View.GONE);
            } else if (!gameInfoActData.isNotPhone()) {
                mDownloadBtn.setDownloadSize(TextFormatter.formatFileSize(gameInfoActData.getApkSize()));
                purchaseController.setProductName(gameInfoActData.getName());
                purchaseController.setAccountId(gameInfoActData.getSubtitle());
                purchaseController.setExtraData(gameInfoActData.getPrivacyText());
                // A maxAge of 0 or less is the free case: the button follows download state and
                // showActInfo turns on status tracking. A positive value shows a price instead.
                if (gameInfoActData.getMaxAge() <= 0) {
                    trackDownloadStatus = true;
                    refreshDownloadButton(DownloadManager.getInstance().getInfoById(gameId));
                    // autoDownload is cleared before the click is posted, so the 2 s delayed click
                    // happens at most once. It happens only when DownloadManager has no record for
                    // this game yet.
                    if (autoDownload && trackDownloadStatus && DownloadManager.getInstance().getInfoById(gameId) == null) {
                        autoDownload = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDownloadBtn.performClick();
                            }
                        }, 2000l);
                    }
                } else {
                    // The price is maxAge in hundredths. For example, 600 gives 6.0 in the
                    // game_price string. When maxAge is below minAge, minAge is passed as the
                    // original price.
                    mDownloadBtn.setState(4, "" + TextFormatter.formatResString(R.string.game_price,
                            gameInfoActData.getMaxAge() / 100f), 1f);
                    if (gameInfoActData.getMaxAge() < gameInfoActData.getMinAge()) {
                        mDownloadBtn.setOriginPrice(gameInfoActData.getMinAge());
                    }
                }
            } else { // 即将上线
                mDownloadBtn.setEnabled(false);
                mDownloadBtn.setState(0, TextFormatter.getAppString(R.string.incoming), 0f);
            }
        } else {
            mBottomArea.setVisibility(View.GONE);
            mSendBtnSub.setVisibility(View.VISIBLE);
        }

        // Preview items always go to the pic wall. The 500 dp top overscroll, which pulls the pic
        // wall into view, and the one-time tutorial overlay apply only when the data is not
        // empty-info and has preview items.
        picWallAdapter.setItems(gameInfoActData.getPreviewItems());
        if (!gameInfoActData.isEmptyInfo() && !gameInfoActData.getPreviewItems().isEmpty()) {
            mGameinfoOsvLayout.setTopMaxOverscrollDis(ScreenUtils.dpToPx(500));
            if (!PreferenceUtil.getBoolean("sp_key_gameinfo_tutorial", false)) {
                mRootVG.addView(new GameInfoTutorialView(this));
            }
        } else {
            mGameinfoOsvLayout.setTopMaxOverscrollDis(ScreenUtils.dpToPx(0));
        }

        // A first video URL makes the play button visible with the video size. Auto-play first
        // releases any existing player, because showVideo only builds a player when none exists.
        if (!gameInfoActData.isEmptyInfo() && !TextUtils.isEmpty(gameInfoActData.getFirstVideoUrl())) {
            mPlayBtn.setVisibility(View.VISIBLE);
            mPlayBtn.setSize(gameInfoActData.getFirstVideoSize());
            if (AppSettings.getInstance().shouldAutoPlayVideo()) {
                releaseVideo();
                showVideo();
            }
        } else {
            mPlayBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshHolderViews() {
        // Each holder is created and bound once. A holder whose data item is null stays null and
        // is retried on the next call. The extend-button holder is always created with
        // FlagData(true).
        if (extendBtnView == null) {
            extendBtnView = new ExtendBtnItemHolderView(GameInfoActivity.this, gameInfoView);
            extendBtnView.bind(new FlagData(true), 0, 0);
        }
        if (titleView == null && gameInfoActData.getTitleItem() != null ) {
            titleView = new TitleItemHolderView(GameInfoActivity.this, gameInfoView);
            titleView.bind(gameInfoActData.getTitleItem(), 0, 0);
        }
        if (introView == null && gameInfoActData.getIntroItem() != null ) {
            introView = new IntroItemHolderView(GameInfoActivity.this, gameInfoView);
            introView.bind(gameInfoActData.getIntroItem(), 0, 0);
        }
        if (prizeView == null && gameInfoActData.getPrizeItem() != null ) {
            prizeView = new PrizeItemHolderView(GameInfoActivity.this, gameInfoView);
            prizeView.bind(gameInfoActData.getPrizeItem(), 0, 0);
        }
        // The gift views are built from the first non-empty gift list. After that, only the gift
        // ids already in the map are rebound with new data.
        if (giftCodeViews.size() == 0) {
            if (gameInfoActData.getGiftCodes() != null) {
                for (GiftCodeHolderData data : gameInfoActData.getGiftCodes()) {
                    GiftCodeItemHolderView view = new GiftCodeItemHolderView(GameInfoActivity.this, gameInfoView);
                    giftCodeViews.put(data.getGiftId(), view);
                    view.bind(data, 0, 0);
                }
            }
        } else {
            if (gameInfoActData.getGiftCodes() != null) {
                for (GiftCodeHolderData data : gameInfoActData.getGiftCodes()) {
                    GiftCodeItemHolderView view = giftCodeViews.get(data.getGiftId());
                    if (view != null) {
                        view.bind(data, 0, 0);
                    }
                }
            }
        }
        if (testingView == null && gameInfoActData.getTestInfo() != null) {
            testingView = new TestingItemHolderView(GameInfoActivity.this, gameInfoView);
            testingView.bind(gameInfoActData, 0, 0);
        }
        // The content is rebuilt from scratch each time in a fixed order: extend button, title,
        // intro, prize, testing, then gifts in HashMap iteration order.
        mGameinfoOsvLayout.clearContent();
        mGameinfoOsvLayout.addContentView(extendBtnView);
        mGameinfoOsvLayout.addContentView(titleView);
        mGameinfoOsvLayout.addContentView(introView);
        mGameinfoOsvLayout.addContentView(prizeView);
        mGameinfoOsvLayout.addContentView(testingView);
        for (GiftCodeItemHolderView curView : giftCodeViews.values()) {
            if (curView != null) {
                mGameinfoOsvLayout.addContentView(curView);
            }
        }
        // The top scroll distance depends on the measured height of the views just added. The 500
        // ms delay gives them time to lay out first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGameinfoOsvLayout.computeTopMaxScrollDis(mTitleBar.getTitleBarHeight());
            }
        }, 500);
    }

    private void refreshGiftCodes() {
        // Rebinds the existing gift views after a claim changed a code or remain count, without
        // rebuilding the whole content as refreshHolderViews does.
        if (gameInfoActData.getGiftCodes() != null) {
            for (GiftCodeHolderData data : gameInfoActData.getGiftCodes()) {
                GiftCodeItemHolderView view = giftCodeViews.get(data.getGiftId());
                if (view != null) {
                    view.bind(data, 0, 0);
                }
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGameinfoOsvLayout.computeTopMaxScrollDis(mTitleBar.getTitleBarHeight());
            }
        }, 500);
    }

    private boolean tabsInitialized = false;

    private void setupTabs() {
        // Needs both the game data and the feed counts. showActInfo and showActMap each call this,
        // so the tabs are built by whichever arrives second, and tabsInitialized stops any later
        // call.
        if (isDestroyed() || gameInfoActData == null || feedTypeCounts == null || tabsInitialized) {
            return;
        }
        tabsInitialized = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!feedTypeCounts.isEmpty() && feedTypeCounts.get(-1) != null) {
        }
        // Unsubscribed games get five tabs; subscribed games get two. The bottom padding in these
        // bundles matches the 140 bottom margin set on the scroll layout when the bottom bar
        // shows.
        if (!gameInfoActData.isSubscribed()) {
            {
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_key_bottom_padding", getResources().getDimensionPixelOffset(R.dimen.view_dimen_140));
                bundle.putLong("bundle_key_game_id", gameId);
                bundle.putInt("bundle_key_data_type", 1);
                bundle.putInt("bundle_key_bottom_padding", getResources().getDimensionPixelOffset(R.dimen.view_dimen_140));
                pagerAdapter.addTab(getString(R.string.gameinfo_tab_comment), GameInfoViewPointListFragment.class, bundle);
            }
            {
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_key_bottom_padding", getResources().getDimensionPixelOffset(R.dimen.view_dimen_140));
                bundle.putLong("bundle_key_game_id", gameId);
                bundle.putInt("bundle_key_data_type", 12);
                bundle.putInt("bundle_key_bottom_padding", getResources().getDimensionPixelOffset(R.dimen.view_dimen_140));
                pagerAdapter.addTab(getString(R.string.gameinfo_tab_eva), GameInfoViewPointListFragment.class, bundle);
            }
            {
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_key_bottom_padding", getResources().getDimensionPixelOffset(R.dimen.view_dimen_140));
                bundle.putLong("bundle_key_game_id", gameId);
                bundle.putInt("bundle_key_bottom_padding", getResources().getDimensionPixelOffset(R.dimen.view_dimen_140));
                bundle.putInt("bundle_key_data_type", 3);
                pagerAdapter.addTab(getString(R.string.gameinfo_tab_video), GameInfoViewPointListFragment.class, bundle);
            }
            {
                Bundle args = new Bundle();
                args.putParcelable("extra_gameinfo_act_data", gameInfoActData);
                args.putInt("extra_data_type", 13);
                pagerAdapter.addTab(getString(R.string.gameinfo_tab_strategy), GameinfoTagFragment.class, args);
            }
            {
                Bundle args = new Bundle();
                args.putParcelable("extra_gameinfo_act_data", gameInfoActData);
                args.putInt("extra_data_type", 9);
                pagerAdapter.addTab(getString(R.string.gameinfo_tab_discussion), GameinfoTagFragment.class, args);
            }
        } else {
            {
                Bundle args = new Bundle();
                args.putParcelable("extra_gameinfo_act_data", gameInfoActData);
                pagerAdapter.addTab(getString(R.string.gameinfo_tab_detail), GameinfoSubscribeDetailFragment.class, args);
            }
            {
                Bundle args = new Bundle();
                args.putParcelable("extra_gameinfo_act_data", gameInfoActData);
                args.putInt("extra_data_type", 9);
                pagerAdapter.addTab(getString(R.string.gameinfo_tab_discussion), GameinfoTagFragment.class, args);
            }
        }
        // The tab bar is bound only after all tabs exist. An offscreen limit of 6 keeps every
        // tab's fragment alive, since there are at most five.
        mTabBar.setViewPager(mViewPagerEx);
        mViewPagerEx.setOffscreenPageLimit(6);
        mViewPagerEx.setCurrentItem(0);
        // commitAllowingStateLoss does not throw if the activity state was already saved, which
        // can happen because this runs from asynchronous load callbacks.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showActMap(Map<Integer, FeedTypeCount> map) {
        // A null map is replaced by a map with a single -1 entry holding a count of 0.
        // feedTypeCounts is then non-null, so setupTabs is no longer blocked.
        if (map == null) {
            feedTypeCounts = new HashMap<>();
            feedTypeCounts.put(-1, new FeedTypeCount(-1, 0));
        } else {
            feedTypeCounts = map;
        }
        setupTabs();
    }

    @Override
    public void setActVisible(boolean b) {
        // Called when the purchase state is known. true switches the button to download tracking
        // and hides the discount label.
        trackDownloadStatus = b;
        if (b) {
            mDiscount.setVisibility(View.INVISIBLE);
            refreshDownloadButton(DownloadManager.getInstance().getInfoById(gameId));
        }
        // An auto-purchase launch clicks the download button for games that are neither special
        // nor normal type. With a price shown (flag 4) that click opens the purchase popup.
        if (gameInfoActData != null && !gameInfoActData.isSpecialType() && !gameInfoActData.isNormalType() && autoPurchase) {
            mDownloadBtn.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first, in this order: purchase popup, drawer, detail
        // popup, full-screen video, then pic wall. Only when none is open is the video released
        // and the screen finished.
        if(purchaseController != null && purchaseController.dismissPopup()) {

        } else if (drawerOpen) {
            mDrawerLayout.closeDrawer(mGameInfoSideBar);
        } else if (mDetailPopView.getVisibility() == View.VISIBLE) {
            mDetailPopView.hide();
        } else if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.setFullScreen(false, true);
        } else if(playerHelper.isPicWallShown()) {
            playerHelper.setPicWallShown(false);
        } else {
            releaseVideo();
            finish();
        }
    }

    int keyPressCount = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is always consumed. Every fifth press shows a long toast with the game
        // name, or an empty string if not loaded, and the id, then resets the counter.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                ++keyPressCount;
                if (keyPressCount >= 5) {
                    keyPressCount = 0;
                    Toast.makeText(GameInfoActivity.this, (gameInfoActData != null ? gameInfoActData.getName() : "") + " gameId:" + gameId, Toast.LENGTH_LONG).show();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean drawerOpen = false;

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // drawerOpen mirrors the drawer state for onBackPressed and the detail button toggle. It
        // also drives the button's selected look.
        drawerOpen = true;
        mDetailBtn.setSelected(drawerOpen);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerOpen = false;
        mDetailBtn.setSelected(drawerOpen);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @OnClick({R.id.title_back_btn, R.id.title_feedback_btn, R.id.title_download_btn,
            R.id.download_btn, R.id.retry_area, R.id.detail_btn,
            R.id.send_btn, R.id.send_btn_sub})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                onBackPressed();
                break;
            case R.id.title_feedback_btn:
                GameInfoFeedbackActivity.start(GameInfoActivity.this, gameId, gameInfoActData.getName(), gameInfoActData.getThumbnail());
                break;
            case R.id.title_download_btn:
                DownloadListActivity.openActivity(this);
                break;
            case R.id.download_btn:
                // Flag 4 goes to the purchase flow. showActInfo puts priced games into state 4.
                if (mDownloadBtn.getFlag() == 4) {
                    startPurchase();
                } else {
                    // The download report is sent only when the button text equals the plain
                    // download string, so clicks in states such as pause or install are not
                    // reported. The page origin, trace and compose pairs come from
                    // getPageData(true).
                    if (TextUtils.equals(mDownloadBtn.getText(), getResources().getString(R.string.download))) {
                        ShareInfo shareInfo = getPageData(true);
                        if (shareInfo != null) {
                            KnightsReport.KnightsReportBuilder builder = new KnightsReport.KnightsReportBuilder();
                            builder.origin(shareInfo.origin)
                                    .fromId(shareInfo.fromId)
                                    .curPageId(gameId + "")
                                    .trace(shareInfo.trace)
                                    .from(shareInfo.from)
                                    .type(ReportType.DOWNLOAD);
                            if (shareInfo.compose != null && !shareInfo.compose.isEmpty()) {
                                for (Map.Entry<String, String> entry : shareInfo.compose.entrySet()) {
                                    builder.addCompose(entry.getKey(), entry.getValue());
                                }
                            }
                            builder.build().send();
                        }
                    }
                    if (mDownloadBtn.isDownloadable()) {
                        // When the game has an editor tip or test info, toggleFavorite(true) opens
                        // a confirm dialog and returns true. The download then starts from the
                        // EventRecord handler instead of here.
                        if (gameInfoView.toggleFavorite(true)) { // 测试下载

                        } else {
                            DownloadManager.getInstance().startDownload(this, gameInfoActData);
                            mDownloadBtn.setFinishListener(new DownloadBtn.OnFinishListener() {
                                @Override
                                public void onFinish(int now, int total, float progress) {
                                    // The progress is rounded to the nearest integer. For example,
                                    // 42.6 becomes 43.1 and is cast to 43.
                                    playerHelper.onDownloadProgress(now, total, (int) (0.5f + progress));
                                }
                            });
                        }
                    } else {
                        // A button that is not in a downloadable state still calls startDownload,
                        // and DownloadManager handles the existing task.
                        DownloadManager.getInstance().startDownload(this, gameInfoActData);
                    }
                }
                break;
            case R.id.detail_btn:
                if (!drawerOpen) {
                    mDrawerLayout.openDrawer(mGameInfoSideBar);
                } else {
                    mDrawerLayout.closeDrawer(mGameInfoSideBar);
                }
                break;
            case R.id.retry_area:
                gameInfoView.retryLoad();
                break;
            case R.id.send_btn:
                // Both send buttons open the editor. send_btn always passes false for the
                // subscribed argument, while send_btn_sub passes the game's real subscribed flag.
                if (gameInfoActData != null) {
                    GameInfoEditorActivity.startEditor(this, gameId, gameInfoActData.getName(),
                            gameInfoActData.getThumbnail(), gameInfoActData.getSubtitle(),
                            isDeveloper(), false, gameInfoActData.getTestInfo() != null);
                }
                break;
            case R.id.send_btn_sub:
                if (gameInfoActData != null) {
                    GameInfoEditorActivity.startEditor(this, gameId, gameInfoActData.getName(),
                            gameInfoActData.getThumbnail(), gameInfoActData.getSubtitle(),
                            isDeveloper(), gameInfoActData.isSubscribed(), gameInfoActData.getTestInfo() != null);
                }
                break;
        }
    }

    @Override
    public void showFavoriteState(boolean result, long gameId, boolean furtherActionNeeded) {
        // On success the third argument is taken as the new collected state and drives both the
        // side bar and the added/removed toast. A failed result changes nothing.
        if(result) {
            gameInfoActData.setCollected(furtherActionNeeded);
            mGameInfoSideBar.setCollectStatus(gameInfoActData.isCollected());
            Toast.makeText(this, furtherActionNeeded ? R.string.favorite_added : R.string.favorite_removed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showFavorites(List<FavoriteItem> favoriteItemList, int loadableCount, boolean pullToRefresh) {

    }

    @Override
    public void showGiftCodes(List<GiftCodeHolderData> datas) {
        // A non-null list replaces the game's gift codes, and refreshHolderViews then builds or
        // rebinds the gift holders.
        if (datas != null) {
            LogSettings.logObjectTagged("Meg12345 GameInfoActivity:", "onGetGiftCodeList " + datas.size());
            gameInfoActData.setGiftCodes(datas);
            refreshHolderViews();
        } else {
            LogSettings.logObjectTagged("Meg12345 GameInfoActivity:", "onGetGiftCodeList list == null");
        }
    }

    @Override
    public void onGiftReceived(long gameId, long giftId, String code, int errorCode) {
        // Results for another game id, or results that arrive before the data is loaded, are
        // ignored.
        if (this.gameId == gameId && gameInfoActData != null) {
            // ArrayList's copy constructor is shallow, so changing an entry here also changes the
            // object held by gameInfoActData, which refreshGiftCodes then rebinds.
            List<GiftCodeHolderData> list  = new ArrayList<>(gameInfoActData.getGiftCodes());
            for (GiftCodeHolderData data : list) {
                if (data.getGiftId() == giftId) {
                    // Code 0 stores the code and copies it to the clipboard. 20017 sets the remain
                    // count to 0. Any other code shows a failure toast and returns without a
                    // refresh.
                    if (errorCode == 0) {
                        data.setCode(code);
                        gameInfoView.copyGiftCode(data.getCode());
                    } else if (errorCode == 20017) {
                        data.setRemainCount(0);
                    } else {
                        Toast.makeText(this, R.string.gift_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    refreshGiftCodes();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGameinfoOsvLayout.computeTopMaxScrollDis(mTitleBar.getTitleBarHeight());
                        }
                    }, 500);
                    return;
                }
            }
        }
    }

    @Override
    public void onPaySuccess(String productName) {
        mDiscount.setVisibility(View.INVISIBLE);
        refreshDownloadButton(DownloadManager.getInstance().getInfoById(gameId));
    }

    @Override
    public void onDownloadRequested() {
        mDownloadBtn.performClick();
    }

    @Override
    public void onPayError(int orientation, String msg) {
        // The first parameter carries the error code. 40003 refreshes the button and shows the
        // already-bought toast. Anything else is logged and shows the order-failure toast.
        if (orientation == 40003) {
            refreshDownloadButton(DownloadManager.getInstance().getInfoById(gameId));
            Toast.makeText(this, R.string.has_bought_game_txt, Toast.LENGTH_SHORT).show();
        } else {
            LogSettings.infoTagged("Meg12345 GameInfoActivity:", "pay failure error code = " + orientation + " error msg = " + msg);
            Toast.makeText(this, R.string.create_order_failure, Toast.LENGTH_SHORT).show();
        }
    }

    private void startPurchase() {
        // Login is checked at click time. The popup then also needs the userId read in onCreate to
        // be greater than 0, and it gets maxAge as the price.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            LaunchUtils.startActivity(GameInfoActivity.this, new Intent(this, LoginActivity.class));
            return;
        }
        if (userId > 0 && gameInfoActData != null) {
            purchaseController.showPayPopup(mRootVG, gameInfoActData.getMaxAge());
        }
    }

    private void setVideoAreaFullHeight(boolean isFullScreen) {
        if (mVideoArea != null) {
            // Full screen makes the area fill its parent. Otherwise the area goes back to
            // VIDEO_HEIGHT. The translation is reset in both cases so the area is not left shifted
            // by an earlier scroll.
            if (isFullScreen) {
                mVideoArea.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                mVideoArea.getLayoutParams().height = VIDEO_HEIGHT;
            }
            mVideoArea.setTranslationY(0);
            mVideoArea.requestLayout();
        }
    }

    /**
     * True only when a logged-in uuid, greater than 0, is in the game's developer id list. Without
     * data or without a list it is false.
     */
    public boolean isDeveloper() {
        if (gameInfoActData != null) {
            long userId = AccountManager2.getInstance().getUuid();
            if (userId > 0 && null != gameInfoActData.getDeveloperIds()) {
                return gameInfoActData.getDeveloperIds().contains(userId);
            }
        }
        return false;
    }

    private void refreshDownloadButton(DownloadInfo downloadInfo) {
        // A disabled button, such as the coming-soon state, is never overwritten. A null
        // DownloadInfo is passed on to buildButtonState, which works out the state from the
        // installed package and version code.
        if (gameInfoActData != null && mDownloadBtn.isEnabled()) {
            DownloadHelper.ButtonState state = DownloadHelper.buildButtonState(downloadInfo, 
                    gameInfoActData.getSubtitle(), gameInfoActData.getVersionCode());
            mDownloadBtn.setState(state.code, state.text, state.progress);
        }
    }

    private void showVideo() {
        // Builds the player only once. releaseVideo sets it back to null, so the next call makes a
        // fresh player.
        if (videoPlayer == null) {
            videoPlayer = new VideoPlayerPlugin(this);
            videoPlayer.setOriginModel(getOriginModel(true));
            videoPlayer.setVideoReportId(gameId + "");
            videoPlayer.setVideoReportType(1);
            mVideoArea.addView(videoPlayer);
            // The seek is set before play so the first playback starts at the launch position,
            // which is then used up.
            videoPlayer.seekTo(seekTo);
            videoPlayer.play(gameInfoActData.getFirstVideoUrl());
            seekTo = 0;
            // The data-network toast appears only when it was not shown yet, always-play is off
            // and getNetworkType() returns 1.
            if (!dataNetHintShown && !AppSettings.getInstance().isPlayVideoAlways() &&
                    DownloadHelper.getNetworkType() == 1) {
                dataNetHintShown = true;
                Toast.makeText(this, TextFormatter.formatResString(R.string.video_data_net_hint_toast,
                        gameInfoActData.getFirstVideoSize()), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void releaseVideo() {
        // Only a loaded player saves or clears its position and is stopped. Every player is
        // detached, destroyed and nulled.
        if (videoPlayer != null) {
            if (videoPlayer.isLoaded()) {
                if (!videoPlayer.isPresenterReady()) {
                    long time = videoPlayer.getCurrentPosition();
                    TimeCache.getInstance().put(gameId + "", time);
                } else {
                    TimeCache.getInstance().remove(gameId + "");
                }
                videoPlayer.stop();
            }
            videoPlayer.detachFromParent();
            videoPlayer.destroy();
            videoPlayer = null;
        }
    }

    /**
     * Sets the tab bar background to one of two colors and sends every created tab fragment
     * position 1 when on or 0 when off.
     */
    public void setKaKouMode(boolean isKa, boolean isShowAnim) {
        LogSettings.logObjectTagged("Meg12345 GameInfoActivity:", "onClaspKaKou isKa:" + isKa);
        kaKouMode = isKa;
        if (kaKouMode) {
            mTabBar.setBackgroundColor(getResources().getColor(R.color.color_090a0b));
        } else {
            mTabBar.setBackgroundColor(getResources().getColor(R.color.color_232730));
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getFragment(i, false);
            if (fragment != null) {
                fragment.onPositionChanged(kaKouMode ? 1 : 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadTask task) {
        // Skips events until data is loaded and not empty-info. Tasks for other games are ignored.
        // Every non-downloading state is logged before the button is refreshed.
        if (gameId> 0 && task != null && gameInfoActData != null && !gameInfoActData.isEmptyInfo()) {
            DownloadInfo downloadInfo = task.info;
            if (downloadInfo != null && downloadInfo.getId() == gameId) {
                if (task.state != DownloadTask.TaskState.DOWNLOADING) {
                    LogSettings.logObjectTagged("Meg12345 GameInfoActivity:", "onEventMainThread " + task.state);
                }
                refreshDownloadButton(downloadInfo);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRecord event) {
        LogSettings.logObjectTagged("Meg12345 GameInfoActivity:", "onEventMainThread AlertDialogEvent");
        // Dialogs from this screen use gameId as their id, read back here as event.timestamp, so
        // answers to other screens' dialogs are dropped. Only EVENT_OK is handled.
        if (gameId != event.timestamp) {
            return;
        }
        switch (event.result) {
            case EVENT_OK:
                if (!TextUtils.isEmpty(event.label)) {
                    // The "download" label comes from the confirm dialog in toggleFavorite and
                    // starts the download that was held back.
                    if (event.label.equals("download")) {
                        DownloadManager.getInstance().startDownload(this, gameInfoActData);
                        mDownloadBtn.setFinishListener(new DownloadBtn.OnFinishListener() {
                            @Override
                            public void onFinish(int now, int total, float progress) {
                                playerHelper.onDownloadProgress(now, total, (int) (0.5f + progress));
                            }
                        });
                        return;
                    }
                    try {
                        // Any other label is taken as gift JSON from showGiftCode. A held code is
                        // copied. Otherwise the claim goes through the same login, phone, install
                        // and device-id checks as showGiftCodeReceived. A label that is not valid
                        // JSON is logged in the catch.
                        GiftCodeHolderData data = GiftCodeHolderData.fromJson(new JSONObject(event.label));
                        if (data != null) {
                            if (!TextUtils.isEmpty(data.getCode())) {
                                gameInfoView.copyGiftCode(data.getCode());
                            } else {
                                if (!AccountManager2.getInstance().isLoggedIn()) {
                                    LaunchUtils.startActivity(GameInfoActivity.this, new Intent(this, LoginActivity.class));
                                    return;
                                }
                                if (!checkPhoneBound()) {
                                    return;
                                }
                                if (data.getGiftId() >= 0) {
                                    if (gameInfoActData == null || DownloadHelper.getInstalledVersionCode(gameInfoActData.getSubtitle()) <= 0) {
                                        Toast.makeText(GameInfoActivity.this, R.string.gift_install_toast, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (TextUtils.isEmpty(DeviceInfo.imeiMd5)) {
                                        if (!PermissionHelper.showPermissionDialog(GameInfoActivity.this, new String[]{"android.permission.READ_PHONE_STATE"}, 0, true)) {
                                            Toast.makeText(GameInfoActivity.this, R.string.gift_code_imei_empty, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        giftCodePresenter.receiveGift(AccountManager2.getInstance().getUuid(), gameId, DeviceInfo.imeiMd5, data.getGiftId());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogSettings.infoTagged("Meg12345 GameInfoActivity:", "AlertDialogEvent " + event.label);
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private boolean checkPhoneBound() {//检测是否已经绑定手机号
        // When no phone is bound, opens the bind screen and returns false so the caller stops. The
        // user has to start the claim again afterwards.
        if (!AppSettings.getInstance().isPhoneBound()) {
            Intent intent = new Intent(this, PhoneBindActivity.class);
            LaunchUtils.startActivity(this, intent);
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageTypes.Flag event) {
        LogSettings.logObjectTagged("Meg12345 GameInfoActivity:", "onEventMainThread MiLinkEvent.StatusLogined");
        // getGiftCodes() must be non-null here. The gift list is reloaded only for games with a gift
        // bag that already have gift entries, while the side bar gets every event.
        if (gameInfoActData != null && gameInfoActData.hasGiftBag()) {
            if (!gameInfoActData.getGiftCodes().isEmpty()) {
                giftCodePresenter.loadGiftList(AccountManager2.getInstance().getUuid(), gameId, DeviceInfo.imeiMd5);
            }
        }
        mGameInfoSideBar.onGameInfoEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {
        if (gameInfoActData == null) {
            return;
        }
        // Type 2 removes the data-network hint. Type 1 shows it again with the first video's
        // duration and size, unless the user dismissed it or always-play is on.
        switch (DownloadHelper.getNetworkType()) {
            case 2:
                if (videoPlayer != null) {
                    videoPlayer.dismissDataNetHint();
                }
                break;
            case 1:
                if (videoPlayer != null && !dataNetHintDismissed && ! AppSettings.getInstance().isPlayVideoAlways()) {
                    videoPlayer.showDataNetHint(gameInfoActData.getFirstVideoDuration(), gameInfoActData.getFirstVideoSize());
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayPosition position) {
        // The helper sees every event. The cases below also need a live player and act only for
        // events whose position matches this player's id, except 1004, which acts on events from
        // other players.
        if(position != null) {
            playerHelper.onPlayPosition(position);
            if(videoPlayer != null) {
                switch (position.level) {
                    case 1001:
                        // Acts only when the event's active flag matches the player's full-screen
                        // state. Landscape hides both bottom controls; portrait brings back the
                        // one that matches isSubscribed().
                        if (position.position == videoPlayer.getPlayerId() && position.active == videoPlayer.isFullScreen()) {
                            mGameinfoOsvLayout.animateScrollTo(0, 300);
                            mPicWallRv.scrollToPosition(0);
                            setVideoAreaFullHeight(position.active);
                            if (position.active) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                mBottomArea.setVisibility(View.GONE);
                                mSendBtnSub.setVisibility(View.GONE);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                if (!gameInfoActData.isSubscribed()) {
                                    mBottomArea.setVisibility(View.VISIBLE);
                                } else {
                                    mSendBtnSub.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    // Leaves full screen first if needed, restoring the scroll, the height and
                    // portrait orientation, then releases the player.
                    case 1002:
                        if (position.position == videoPlayer.getPlayerId()) {
                            if(videoPlayer.isFullScreen()) {
                                mGameinfoOsvLayout.animateScrollTo(0, 300);
                                mPicWallRv.scrollToPosition(0);
                                setVideoAreaFullHeight(false);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                            releaseVideo();
                        }
                        break;
                    // Attaches the player to whichever container is on screen, pic wall or scroll
                    // layout. If the detail popup is open, playback stays paused.
                    case 1003:
                        if (position.position == videoPlayer.getPlayerId()) {
                            if(playerHelper.isPicWallShown()) {
                                playerHelper.attachTo(mPicWallRv);
                            } else {
                                playerHelper.attachTo(mGameinfoOsvLayout);
                            }
                            if (mDetailPopView.getVisibility() == View.VISIBLE
                                    && videoPlayer != null) {
                                videoPlayer.pause();
                            }
                        }
                        break;
                    // Records the dismissal, so onEventMainThread(NetworkChangeEvent) no longer
                    // shows the hint.
                    case 2001:
                        if (position.position == videoPlayer.getPlayerId()) {
                            dataNetHintDismissed = true;
                            videoPlayer.dismissDataNetHint();
                        }
                        break;
                    // An event from another player pauses this one if it is playing.
                    case 1004:
                        if (position.position != videoPlayer.getPlayerId()) {
                            if (videoPlayer.isResumed()) {
                                videoPlayer.pause();
                            }
                        }
                        break;
                }
            }
        }
    }

    public static Intent buildIntent(long gameId, long seekTo, boolean autoDownload, boolean purchase) {
        if (gameId <= 0) {
            LogSettings.infoTagged("Meg12345 GameInfoActivity:", "gameId <= 0");
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("knights://game_info_act?gameId=" + gameId + "&seekTo=" + seekTo + "&autoDownload=" + autoDownload + "&purchase=" + purchase));
        return intent;
    }

    public static void start(Context context, long gameId, long seekTo, boolean autoOpenPurchase, Bundle startBundle) {
        if (context != null) {
            // autoDownload is always false from start. The optional bundle travels as the
            // bundle_key_pass_through extra, and nothing is launched for a null context or an
            // invalid id.
            Intent intent = buildIntent(gameId, seekTo, false, autoOpenPurchase);
            if (intent != null) {
                if (startBundle != null) {
                    intent.putExtra("bundle_key_pass_through", startBundle);
                }
                LaunchUtils.startActivity(context, intent);
            }
        }
    }

    public static void start(Context context, long gameId, long seekTo, Bundle startBundle) {
        start(context, gameId, seekTo, false, startBundle);
    }

    public static void start(Context context, long gameId, long seekTo, String thumbUrl, View view, Bundle startBundle) {
        start(context, gameId, seekTo, startBundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to QqAccountManager, along with the base handling.
        QqAccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageId() {
        return gameId + "";
    }

    @Override
    public OriginModel getOriginModel(boolean recursive) {
        // A non-recursive call adds the current tab fragment's child origin model. showVideo
        // passes true, so the player gets the page model without it.
        OriginModel originModel = super.getOriginModel(recursive);
        if (!recursive && pagerAdapter != null) {
            BaseFragment baseFragment = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
            if (baseFragment != null) {
                originModel.child = baseFragment.getChildOriginModel();
            }
        }
        return originModel;
    }
}
