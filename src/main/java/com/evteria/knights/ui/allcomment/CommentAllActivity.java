package com.evteria.knights.ui.allcomment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.ui.allcomment.widget.CommentAllActionBar;
import com.evteria.knights.ui.allcomment.widget.CommentTabBar;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;
import com.evteria.knights.ui.allcomment.widget.SortTypeWindow;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.comment.data.ScoreStatistics;
import com.evteria.knights.ui.comment.presenter.ViewpointScoreCountPresenter;
import com.evteria.knights.ui.comment.view.DataCallback;
import com.evteria.knights.ui.gameinfo.activity.GameInfoEditorActivity;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.ViewPagerScrollTabBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有用户评论页面的activity
 */
public class CommentAllActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, DataCallback {

    /**
     * Used as the tag for debug log lines.
     */
    private static final String logTag = CommentAllActivity.class.getSimpleName();

    private CommentAllActionBar actionBar;
    private TextView writeButton;
    private ViewPagerEx viewPager;// 评论viewpager
    private ViewPagerScrollTabBar tabBar;

    private FragmentManager fragmentManager;

    private TabFragmentAdapter pagerAdapter;
    private ArrayList<String> scoreTitles = new ArrayList<String>(6);// 评论分类标题（全部，S，A，B，C，D）
    /**
     * Score code sent to each tab's fragment, index-aligned with scoreTitles. "All" is 0, then S
     * down to D map to 5 down to 1.
     */
    private int[] scoreCodes = new int[]{0, 5, 4, 3, 2, 1};// 分类标记

    private long gameId; // 游戏id
    private String packageName;
    private String displayName;// 游戏名字
    private int currentPage;// 当前页面

    private ViewpointScoreCountPresenter commentPresenter;
    private boolean initialPageSelected = false;
    private boolean isDeveloper = false;
    private boolean needRefresh = false;

    /**
     * activity实例的开始方法。
     */
    public static void start(Context context, long gameId, String displayName, String packageName, boolean isDeveloper) {
        // The extra keys must match readIntentExtras and CommentAllFragment.onCreate, which both
        // read this intent.
        Intent intent = new Intent(context, CommentAllActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("displayname", displayName);
        intent.putExtra("packagename", packageName);
        intent.putExtra("isDeveloper", isDeveloper);
        LaunchUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_all_layout);
        // Must run before initViews, which sets the title from displayName.
        readIntentExtras();
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_1d1f24));
        // Must run before initTabsAndPages, whose loop takes its length from scoreTitles.
        initScoreTitles();
        // initViews dereferences actionBar, so createActionBarView must already have assigned it.
        initViews();
        initTabsAndPages();
        commentPresenter = new ViewpointScoreCountPresenter(CommentAllActivity.this);
        commentPresenter.loadScoreCount(gameId, 1);// load comment count for tab
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected View createCustomView() {
        actionBar = new CommentAllActionBar(this);
        return actionBar;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (viewPager != null) {
            // Returns to the first tab. onPageSelected(0) updates currentPage and the visibility
            // callbacks before the pager moves there.
            onPageSelected(0);
            viewPager.setCurrentItem(currentPage);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.write_btn:
                // 点击了写评论的按钮，判空后跳转到评论编辑页面
                if (this.gameId != 0 && !TextUtils.isEmpty(this.displayName) && !TextUtils.isEmpty(this.packageName)) {
                    GameInfoEditorActivity.startEditor(this, this.gameId, this.displayName, null, this.packageName, isDeveloper, false, false);
                }
                break;
            case R.id.sorttype_btn:
            case R.id.sorttype_title: {
                // 点击了“时间/点赞”后的对话框
                int sortType = (Integer) actionBar.getSortType().getTag();
                SortTypeWindow sortTypeMenu = new SortTypeWindow(this, new SortTypeListener(CommentAllActivity.this));
                sortTypeMenu.hideOption(3);
                sortTypeMenu.setSortType(sortType);
                sortTypeMenu.show(actionBar.getSortType());
                break;
            }
            default:
                break;
        }
    }

    /**
     * 初始化标题title的文字
     */
    private void initScoreTitles() {
        scoreTitles.add(0, getString(R.string.comment_score_all));
        scoreTitles.add(1, getString(R.string.comment_score_S));
        scoreTitles.add(2, getString(R.string.comment_score_A));
        scoreTitles.add(3, getString(R.string.comment_score_B));
        scoreTitles.add(4, getString(R.string.comment_score_C));
        scoreTitles.add(5, getString(R.string.comment_score_D));
    }

    /**
     * 读取intent，填充相关的extra信息
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        gameId = intent.getLongExtra("gameId", 0);
        displayName = intent.getStringExtra("displayname");
        packageName = intent.getStringExtra("packagename");
        isDeveloper = intent.getBooleanExtra("isDeveloper", false);
        currentPage = 0;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        actionBar.getTitle().setText(displayName);
        actionBar.getSortTypeBtn().setOnClickListener(this);
        actionBar.getSortType().setOnClickListener(this);
        // Starts on sort by time, matching the fragment's default sortType of 1.
        actionBar.getSortType().setTag(1);
        writeButton = (TextView) findViewById(R.id.write_btn);
        writeButton.setOnClickListener(this);
        viewPager = (ViewPagerEx) findViewById(R.id.view_pager);
        fragmentManager = getFragmentManager();
        pagerAdapter = new TabFragmentAdapter(this, fragmentManager, viewPager);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 6 and six pages, every page stays retained, so the loops that touch all
        // tabs reach every fragment.
        viewPager.setOffscreenPageLimit(scoreCodes.length);
        tabBar = (ViewPagerScrollTabBar) findViewById(R.id.tab_bar);
        tabBar.setCustomTabLayout(R.layout.comment_all_titlebar_item, R.id.level_name);
        tabBar.setBackgroundColor(getResources().getColor(R.color.color_1d1f24));
        tabBar.setTabStripWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_80));
        tabBar.setCustomTabColorizer(new TabColorizer(this));
        tabBar.setTabStripRadius(getResources().getDimensionPixelSize(R.dimen.main_padding_10));
    }

    /**
     * 初始化tab和页面，tabs和pages
     */
    private void initTabsAndPages() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < scoreTitles.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("scoreCode", scoreCodes[i]);
            pagerAdapter.addTab(scoreTitles.get(i), CommentAllFragment.class, bundle);
        }
        transaction.commitAllowingStateLoss();
        tabBar.setOnPageChangeListener(this);
        tabBar.setViewPager(viewPager);

        // Clamps currentPage into 0..count-1, which is 0..5 for six tabs.
        if (currentPage >= pagerAdapter.getCount()) {
            currentPage = pagerAdapter.getCount() - 1;
        }
        if (currentPage < 0) {
            currentPage = 0;
        }
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 首次显示时，手动对当前页执行onPageSelected
        if (!initialPageSelected) {
            onPageSelected(currentPage);
            initialPageSelected = true;
        }

        if (this.needRefresh) {
            // Cleared before reloading, so each requestRefresh triggers at most one reload of
            // counts and all tabs.
            this.needRefresh = false;
            commentPresenter.loadScoreCount(gameId, 1);// load comment count for tab

            for (int i = 0; i < scoreTitles.size(); i++) {
                ((CommentAllFragment) pagerAdapter.getFragment(i, false)).refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Before the first selection, the same position must still pass through so the initial
        // page gets onPageVisible.
        if (currentPage == position && initialPageSelected) {
            return;
        }
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        // No page has been marked visible before the first selection, so there is nothing to hide
        // yet.
        if (initialPageSelected) {
            BaseFragment previous = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
            if (previous != null) {
                previous.hideFragment();
            }
        }
        currentPage = position;
        BaseFragment current = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
        if (current != null) {
            current.showFragment();
        }
    }

    @Override
    public OriginModel getOriginModel(boolean fromFragment) {
        OriginModel model = super.getOriginModel(fromFragment);
        // Only calls from the activity itself take the page type from the currently shown tab.
        if (!fromFragment) {
            Fragment fragment = pagerAdapter.getFragment(currentPage, false);
            if (fragment != null && fragment instanceof BaseFragment) {
                model.pageName = ((BaseFragment) fragment).getPageName();
            }
        }
        return model;
    }

    @Override
    public String getPageId() {
        // Gives "0" when the intent carried no gameId.
        return gameId + "";
    }

    /**
     * 事件总线EventBus跟改某条评论时的处理
     *
     * @param info 评论信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentInfo info) {
        if (info != null) {
            // Every new comment also goes into the "All" tab and raises its count.
            LogFacade.debug(logTag, "onEvent CommentInfo = " + info);
            // “全部”
            ((CommentAllFragment) pagerAdapter.getFragment(0, false)).addCommentInfo(info);
            ((CommentTabBar) tabBar.getTabView(0)).increaseCount();

            // 根据评分类型放在相应类型的tab下
            ((CommentAllFragment) pagerAdapter.getFragment(5 - (info.getScore() + 1) / 2 + 1, false)).addCommentInfo(info);
            ((CommentTabBar) tabBar.getTabView(5 - (info.getScore() + 1) / 2 + 1)).increaseCount();
        }
    }

    /**
     * 更新“全部，S,A,B,C,D”各个tab上显示的评论数
     * @param stats 评论统计
     */
    @Override
    public void onData(ScoreStatistics stats) {
        // The tabs don't exist until tabBar.setViewPager has run, so counts arriving earlier are
        // dropped.
        if (stats != null && tabBar.getTabViewCount() > 0) {
            List<Integer> list = new ArrayList<>();

            // List order must match tab order: all, S, A, B, C, D. More than six tab views would
            // read past the list.
            list.add(0, stats.getTotal());
            list.add(1, stats.getExcellentCount());
            list.add(2, stats.getGoodCount());
            list.add(3, stats.getAverageCount());
            list.add(4, stats.getPoorCount());
            list.add(5, stats.getBadCount());

            for (int i = 0; i < tabBar.getTabViewCount(); i++) {
                if (tabBar.getTabView(i) instanceof CommentTabBar) {
                    ((CommentTabBar) tabBar.getTabView(i)).setCount(list.get(i) + "");
                }
            }
        }
    }

    /**
     * 修改评论的排序类型（按照时间或者按照点赞数排序）
     *
     * @param type 排序类型
     */
    final void changeSortType(int type) {
        // 改变title中的sortType按钮上的显示文字
        if (type == 2) {
            actionBar.getSortType().setText(getString(R.string.comment_sort_by_like));
        } else if (type == 1) {
            actionBar.getSortType().setText(getString(R.string.comment_sort_by_time));
        }

        // 更新评论的统计值
        commentPresenter.loadScoreCount(gameId, 1);

        // 改变view上的排序类型
        actionBar.getSortType().setTag(type);

        // 更改fragment上的sort type，重新load对应类型的评论
        for (int i = 0; i < scoreTitles.size(); i++) {
            ((CommentAllFragment) pagerAdapter.getFragment(i, false)).setSortType(type);
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * 排序弹窗选中新的排序类型后回调
     */
    static class SortTypeListener implements IndexMatcher {
        private CommentAllActivity activity;

        SortTypeListener(CommentAllActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean matches(int index, int count) {
            activity.changeSortType(index);
            return true;
        }
    }

    /**
     * tab指示条的颜色
     */
    static class TabColorizer implements ViewPagerScrollTabBar.TabColorizer {
        private Context context;

        TabColorizer(Context context) {
            this.context = context;
        }

        @Override
        public int getIndicatorColor(int position) {
            return context.getResources().getColor(R.color.color_ffda44);
        }
    }
}
