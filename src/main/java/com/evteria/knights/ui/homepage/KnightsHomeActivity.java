/*
 * Hosts the home screen: a pager of four tab fragments that cannot be swiped, a tab bar, a top
 * action bar and a side drawer. Tab taps go to HomeTabPresenter, which works with this activity
 * through the HomeTabView callbacks (selectTab, setCurrentTab, addTab, clearTabs,
 * notifyTabsChanged) to switch fragments, restyle the action bar and move the pager. The shared
 * state is currentPageIndex and currentFragment, which selectTab keeps in step. currentFragment is
 * looked up from the adapter without creating it and may be null, so several methods fetch it
 * again before use. Action URLs that arrive as an intent extra or an EventBus event are opened as
 * ACTION_VIEW intents.
 */
package com.evteria.knights.ui.homepage;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.MainHandler;
import com.evteria.knights.R;
import com.evteria.knights.account.qq.QqAccountManager;
import com.evteria.knights.broadcast.receiver.NetworkReceiver;
import com.evteria.knights.entity.Caption;
import com.evteria.knights.entity.EventRecord;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.ui.ManagerHub;
import com.evteria.knights.ui.chicken.ChickenFragment;
import com.evteria.knights.ui.explore.ExploreFragment;
import com.evteria.knights.ui.homepage.widget.HomePageSideBar;
import com.evteria.knights.ui.knightscircle.KnightsCircleFragment;
import com.evteria.knights.ui.tavern.fragment.TavernFragment;
import com.evteria.knights.ui.tavern.view.TavernCommentBtn;
import com.evteria.knights.useage.KnightsConfigManager;
import com.evteria.knights.widget.HomePageActionBar;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPageTabBar;
import com.evteria.knights.widget.ViewPagerEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KnightsHomeActivity extends BaseActivity implements DrawerLayout.DrawerListener, HomeTabView,
        ViewPageTabBar.OnTabBarClickListener {
    /**
     * Time in milliseconds of the last back press that showed the exit toast; a second press
     * within 2000 ms of it leaves the activity.
     */
    private long lastBackPressTime;

    /**
     * Index of the tab shown, from 0 to 3 in the order initFragments adds the tabs; it is saved
     * under "fragment_page_index" so it survives recreation.
     */
    private int currentPageIndex;

    /**
     * Registers for events in onResume, unregisters in onDestroy, and receives permission results
     * from onRequestPermissionsResult.
     */
    private ManagerHub lifecycleHelper;

    private ViewPagerEx viewPager;

    private HomePageActionBar actionBar;

    private ViewPageTabBar tabBar;
    private View tabBarLayout;
    private DrawerLayout drawerLayout;
    private HomePageSideBar sideBar;

    /**
     * Built before initViews, because initViews hands it to the action bar and initFragments reads
     * tab titles from it.
     */
    private HomeTabPresenter homePresenter;

    /**
     * Its click acts only when the current fragment is a TavernFragment, and then opens that
     * fragment's viewpoint list.
     */
    public TavernCommentBtn tavernButton;

    private TabFragmentAdapter pagerAdapter;

    /**
     * Fragment of the shown tab as last fetched from pagerAdapter; it stays null until the delayed
     * lookup runs, or while the adapter has not created that fragment.
     */
    private BaseFragment currentFragment;


    private FragmentManager fragmentManager;

    /**
     * Set only by the drawer listener callbacks; onBackPressed and notifyTabsChanged read it to
     * decide whether to close or open the drawer.
     */
    private boolean drawerOpen;

    // 监听网络状态变化
    private NetworkReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_knights_home_layout);

        // Runs before the views are built, so a launch that carries an action URL starts its
        // target at once while this activity still sets itself up underneath.
        handleActionUrl();
        setStatusBarColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawableResource(R.color.color_1b1d25);

        setStatusBarEnabled(false);

        lifecycleHelper = new ManagerHub(this);

        homePresenter = new HomeTabPresenter(this, this);

        // initViews must run before initFragments, because it creates the fragmentManager and
        // pagerAdapter that initFragments uses.
        initViews();
        initFragments();

        currentPageIndex = 0;
        // The index is set to 0 before the presenter builds tabs from the launch intent, so a
        // selectTab(0) call made during that step finds no change and does nothing.
        homePresenter.initTabs(getIntent());

        // After recreation the saved index replaces whatever initTabs chose, and the tab bar is
        // marked to match; both branches then fetch the fragment after a delay.
        if (savedInstanceState != null) {
            currentPageIndex = savedInstanceState.getInt("fragment_page_index", 0);
            tabBar.setTabSelected(currentPageIndex);
            showCurrentFragmentDelayed();

        } else {
            showCurrentFragmentDelayed();
        }

        networkReceiver = new NetworkReceiver();
        networkReceiver.register(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void showCurrentFragmentDelayed() {
        // Waits 500 ms on the main handler, then asks the adapter for the fragment at
        // currentPageIndex without creating it, and styles the action bar for that page.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentFragment = (BaseFragment) pagerAdapter.getFragment(currentPageIndex, false);
                updateActionBarForPage(currentPageIndex);
            }
        }, 500);
    }


    /**
     * Reads "extra_action_url" from the current intent; onNewIntent calls setIntent first, so a
     * newly delivered URL is seen here. A missing or empty URL does nothing.
     */
    private void handleActionUrl() {
        String actionUrl = getIntent().getStringExtra("extra_action_url");
        if (!TextUtils.isEmpty(actionUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(actionUrl));
            LaunchUtils.startActivity(KnightsHomeActivity.this, intent);
        }
    }

    private void initViews() {

        tavernButton = (TavernCommentBtn) findViewById(R.id.tavern_btn);
        tavernButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment instanceof TavernFragment) {
                    ((TavernFragment) currentFragment).openViewpointList();
                }
            }
        });

        viewPager = (ViewPagerEx) findViewById(R.id.view_pager);
        viewPager.setPageScrollEnable(false);
        // 关闭了ViewPager左右滑动
        fragmentManager = getFragmentManager();
        pagerAdapter = new TabFragmentAdapter(this, fragmentManager, viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages alive beside the current one, which covers all four tabs once
        // each has been created.
        viewPager.setOffscreenPageLimit(4);

        tabBar = (ViewPageTabBar) findViewById(R.id.tab_bar);
        tabBar.setOnTabBarClickListener(this);

        actionBar = (HomePageActionBar) findViewById(R.id.home_action_bar);
        actionBar.setHomePresener(homePresenter);

        tabBarLayout = findViewById(R.id.tab_bar_layout);

        // ScreenInfo's offset becomes the action bar's top margin; when it is 0, the
        // main_padding_55 dimension is used instead.
        int offset = ScreenInfo.getInstance().getOffset();
        if (offset == 0) {
            offset = getResources().getDimensionPixelSize(R.dimen.main_padding_55);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
        params.topMargin = offset;
        actionBar.setLayoutParams(params);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.addDrawerListener(this);
        sideBar = (HomePageSideBar) findViewById(R.id.side_bar);
        sideBar.refreshRedPoints();
    }

    private void initFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // This order fixes the tab indexes used everywhere else: 0 NewWorldFragment, 1
        // ExploreFragment, 2 TavernFragment, 3 KnightsCircleFragment. Each title comes from the
        // presenter for the same index.
        pagerAdapter.addTab(getResources().getString(homePresenter.getTitleRes(0)), NewWorldFragment.class, null);
        pagerAdapter.addTab(getResources().getString(homePresenter.getTitleRes(1)), ExploreFragment.class, null);
        pagerAdapter.addTab(getResources().getString(homePresenter.getTitleRes(2)), TavernFragment.class, null);
        pagerAdapter.addTab(getResources().getString(homePresenter.getTitleRes(3)), KnightsCircleFragment.class, null);

        ft.commitAllowingStateLoss();
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }

    @Override
    public void onTabSelected(int tabIndex) {
        // A tab bar tap is handed to the presenter instead of switching pages here.
        homePresenter.selectTab(tabIndex);
    }

    @Override
    public void onTabReselected() {
        // Tapping the current tab again refreshes its fragment. If none has been fetched yet it is
        // looked up once, and nothing happens when the adapter has none.
        if (currentFragment == null) {
            currentFragment = (BaseFragment) pagerAdapter.getFragment(currentPageIndex, false);
            if (currentFragment == null) {
                return;
            }
        }
        currentFragment.onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume goes through the presenter's clearTabs; this activity's own clearTabs
        // callback refreshes the avatar and the side bar red points.
        homePresenter.clearTabs();
        lifecycleHelper.registerEventBus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored before the presenter parses a tab index from it and before
        // handleActionUrl reads it, so both see the new extras.
        setIntent(intent);
        if (homePresenter != null) {
            homePresenter.parseTabIndex(intent, true);
        }
        handleActionUrl();
    }

    @Override
    public void clearTabs() {
        actionBar.updateAvatar();
        sideBar.refreshRedPoints();
    }

    @Override
    public void selectTab(int tabIndex, boolean immediately) {
        // Acts only on a real change. Example: with tab 1 shown, selectTab(1) returns without
        // touching anything, while selectTab(2) hides the old fragment, fetches and shows the new
        // one, restyles the bar, and moves the pager, smooth-scrolling when immediately is true.
        if (this.currentPageIndex != tabIndex) {
            this.currentPageIndex = tabIndex;
            if (currentFragment != null) {
                currentFragment.hideFragment();
            }
            currentFragment = (BaseFragment) pagerAdapter.getFragment(tabIndex, false);
            if (currentFragment != null) {
                currentFragment.showFragment();
            }
            updateActionBarForPage(tabIndex);
            viewPager.setCurrentItem(tabIndex, immediately);
        }
    }

    @Override
    public void addTab(int titleRes, int iconRes, boolean disableFade, boolean enableRedPoint) {
        tabBar.addTab(titleRes, iconRes, disableFade, enableRedPoint);
    }

    @Override
    public void setCurrentTab(int tabIndex) {
        // Marks the tab bar first, then switches pages without smooth scrolling; selectTab skips
        // all of its work when the index is already current.
        tabBar.setTabSelected(tabIndex);
        selectTab(tabIndex, false);
    }

    @Override
    public void notifyTabsChanged() {
        // Opens the side drawer only when it is not already open, as tracked by drawerOpen.
        if (!drawerOpen) {
            drawerLayout.openDrawer(sideBar);
        }
    }

    @Override
    public ViewPager getViewPager() {
        // Returns the inner pager of the current fragment for ChickenFragment, ExploreFragment or
        // NewWorldFragment; any other fragment, or none at all, gives null.
        if (currentFragment instanceof ChickenFragment) {
            return ((ChickenFragment) currentFragment).getViewPager();

        } else if (currentFragment instanceof ExploreFragment) {
            return ((ExploreFragment) currentFragment).getViewPager();

        } else if (currentFragment instanceof NewWorldFragment) {
            return ((NewWorldFragment) currentFragment).getViewPager();
        }
        return null;
    }

    @Override
    public ViewPager.OnPageChangeListener getPageChangeListener() {
        // Uses the same fragment type checks as getViewPager and returns null in the same cases.
        if (currentFragment instanceof ChickenFragment) {
            return ((ChickenFragment) currentFragment).getPageChangeListener();

        } else if (currentFragment instanceof ExploreFragment) {
            return ((ExploreFragment) currentFragment).getPageChangeListener();

        } else if (currentFragment instanceof NewWorldFragment) {
            return ((NewWorldFragment) currentFragment).getPageChangeListener();
        }
        return null;
    }

    /**
     * Page 0 keeps its title and colours as they are. Page 1 gets its title and color_1b1d25 on
     * both window and bar, and pages 2 and 3 get their titles and color_121216. The bar's tab
     * strip shows only below index 2, so index 2 hides it.
     */
    private void updateActionBarForPage(int pageIndex) {
        if (pageIndex != 0) {
            actionBar.setTitle(homePresenter.getTitleRes(pageIndex));
            if (pageIndex == 1) {
                this.getWindow().setBackgroundDrawableResource(R.color.color_1b1d25);
                actionBar.setBackgroundColor(getResources().getColor(R.color.color_1b1d25));
            } else {
                actionBar.setBackgroundColor(getResources().getColor(R.color.color_121216));
                this.getWindow().setBackgroundDrawableResource(R.color.color_121216);
            }
        }
        if (pageIndex < 2) {
            actionBar.setShowTabBar(true);

        } else {
            actionBar.setShowTabBar(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise the first press shows the exit toast and
        // stores the time; a second press 1500 ms later leaves through the default handling, while
        // one 2500 ms later only shows the toast again.
        if (drawerOpen) {
            drawerLayout.closeDrawer(sideBar);
        } else {
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                super.onBackPressed();
            } else {
                AppUtils.showToastForRes(R.string.exit_app, Toast.LENGTH_SHORT);
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public OriginModel getOriginModel(boolean startActivity) {
        // For reports that are not activity launches, the shown tab's fragment adds its own child
        // origin; the fragment is fetched if needed and skipped if it is still null.
        OriginModel model = super.getOriginModel(startActivity);
        if (!startActivity) {
            if (currentFragment == null) {
                currentFragment = (BaseFragment) pagerAdapter.getFragment(currentPageIndex, false);
            }
            if (currentFragment != null) {
                model.child = currentFragment.getChildOriginModel();
            }
        }
        return model;
    }

    @Override
    protected boolean shouldReportOnResume() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Flushes pending view counters, then drops the network receiver and both event bus
        // registrations; the isRegistered check matches the one in onCreate.
        super.onDestroy();
        ViewCounterHandler.getInstance().flush();
        lifecycleHelper.unregisterEventBus();
        networkReceiver.unregister(this);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 返回顶部栏底边在屏幕上的纵坐标
    public int getActionBarBottom() {
        // The result is the bar's top y on screen plus its height, e.g. a top of 60 px and a
        // height of 120 px give 180; it is 0 when the bar is not set.
        int offset = 0;
        if (actionBar != null) {
            int[] location = new int[2];
            actionBar.getLocationOnScreen(location);
            offset = location[1] + actionBar.getHeight();
        }
        return offset;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the tab index next to the superclass state; onCreate reads it back, with 0 as the
        // default.
        if (outState != null) {
            outState.putInt("fragment_page_index", currentPageIndex);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Records the open state that onBackPressed and notifyTabsChanged rely on, refreshes the
        // red points and sends an "open" report using the launch-style origin.
        drawerOpen = true;
        sideBar.refreshRedPoints();

        new XmClientReport.XmClientReportBuilder()
                .setClient("home_page_side_bar")
                .setDetail("open")
                .setOrigin(getOriginModel(true))
                .build().send();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Clears the open state so the next back press goes to exit handling, then sends a
        // matching "close" report.
        drawerOpen = false;

        new XmClientReport.XmClientReportBuilder()
                .setClient("home_page_side_bar")
                .setDetail("close")
                .setOrigin(getOriginModel(true))
                .build().send();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10103 is passed on to QqAccountManager; any other result stops at the
        // superclass.
        if (requestCode == 10103) {
            QqAccountManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Caption caption) {
        // A Caption whose text is not empty is parsed as a URI and opened with ACTION_VIEW; a null
        // caption or empty text is ignored.
        if (caption != null) {
            if (!TextUtils.isEmpty(caption.text)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(caption.text));
                LaunchUtils.startActivity(this, intent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRecord event) {
        LogSettings.logObjectTagged("KnightsHomeActivity", "onEventMainThread AlertDialogEvent");
        if ("EtiquetteExam".equals(event.label)) {
            switch (event.result) {
                case EVENT_OK:
                    String url = KnightsConfigManager.getInstance().getEtiquetteUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("knights://openurl/" + url));
                        LaunchUtils.startActivity(this, intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // lifecycleHelper is created in onCreate; until then permission results stop at the
        // superclass.
        if (lifecycleHelper != null) {
            lifecycleHelper.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * windowBackgroundRes is applied as the window background drawable resource and actionBarColorRes
     * as a colour resource for the action bar.
     */
    public void setColors(int windowBackgroundRes, int actionBarColorRes) {
        // Unlike updateActionBarForPage, this uses colours chosen by the caller; a later switch to
        // page 1, 2 or 3 replaces them with that page's colours.
        this.getWindow().setBackgroundDrawableResource(windowBackgroundRes);
        actionBar.setBackgroundColor(getResources().getColor(actionBarColorRes));
    }
}
