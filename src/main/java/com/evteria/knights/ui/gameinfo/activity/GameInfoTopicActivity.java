/*
 * Shows a topic page with a collapsible introduction, a horizontal strip of up to five related
 * games, and two GameInfoTopicFragment tabs sorted as hottest (sort type 4) and latest (sort type
 * 3). onCreate reads the topic id and title from extras or a deep link and finishes when the id is
 * 0; otherwise it binds views, asks a TopicPresenter for topic info and starts loader 1 for
 * related games. onFollowResult fills the introduction and onTopicLoaded fills the game strip;
 * both post handler message 1 after 500 ms so the sticky header height is measured after the new
 * content has laid out. onStickyScroll compares the total scroll with that height to recolour the
 * tab bar. Message 2 shows the comment button half a second after resume, and onPause cancels it
 * and hides the button.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.gameinfo.callback.FollowCallback;
import com.evteria.knights.ui.gameinfo.fragment.GameInfoTopicFragment;
import com.evteria.knights.ui.gameinfo.presenter.TopicPresenter;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.ui.gameinfo.view.GameInfoTopicActionBar;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.personal.widget.PersonalTabBarItem;
import com.evteria.knights.ui.register.PhoneBindActivity;
import com.evteria.knights.ui.tavern.view.TavernCommentBtn;
import com.evteria.knights.ui.topic.adapter.RelatedGameAdapter;
import com.evteria.knights.ui.topic.activity.TopicRelatedGameListActivity;
import com.evteria.knights.ui.topic.activity.TopicVideoUploadActivity;
import com.evteria.knights.ui.topic.loader.TopicRelatedGameLoader;
import com.evteria.knights.ui.topic.model.TopicGame;
import com.evteria.knights.ui.topic.request.TopicGameListRequest;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.StickyLayout;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerScrollTabBar;

import java.util.ArrayList;
import java.util.List;

public class GameInfoTopicActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, FollowCallback, StickyLayout.ScrollListener {

    /**
     * 0 means the id was missing or failed the integer check; onCreate finishes in that case.
     */
    private int topicId;
    private String topicTitle;

    private StickyLayout stickyLayout;
    private GameInfoTopicActionBar topicActionBar;
    private TavernCommentBtn commentButton;

    private RelativeLayout introArea;
    private ExtendTextView introText;
    private TextView extendHint;

    private RelativeLayout relatedGameArea;
    private RecyclerView gameList;
    private RelativeLayout seeMoreButton;

    private ViewPagerScrollTabBar tabBar;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private TabFragmentAdapter pagerAdapter;

    private View emptyView;
    private View stickyHeadView;

    private TopicPresenter presenter;
    private TopicGameListRequest topicLoader;
    private RelatedGameAdapter gameAdapter;
    /**
     * One list reused across loads: it is cleared and refilled with at most five games, then
     * handed to the adapter.
     */
    private List<GameInfo> games = new ArrayList<GameInfo>();

    /**
     * Running sum of every dy from onStickyScroll, compared with headHeight to choose the tab bar
     * colour.
     */
    private int scrolledY = 0;
    /**
     * Remains 0 until message 1 runs, so until then any scroll total of 0 or more counts as past
     * the header.
     */
    private int headHeight = 0;
    /**
     * Initial state handed to bindText; the ExtendTextView listener keeps it in step after each
     * toggle.
     */
    private boolean introExpanded = true;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader is declared with raw types, so the result is cast to TopicRelatedGameLoader
        // here.
        onTopicLoaded(loader, (TopicRelatedGameLoader) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dark page: its rows, built from this activity, take the dark theme's text colours.
        getTheme().applyStyle(android.R.style.ThemeOverlay_Material_Dark, true);
        setContentView(R.layout.act_game_info_topic_layout);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            Uri uri = intent.getData();
            if (uri == null) {
                topicId = getIntent().getIntExtra("topicId", 0);
                topicTitle = getIntent().getStringExtra("topicTitle");
            } else {
                String topicIdStr = uri.getQueryParameter("topicId");
                // Both checks run before Integer.valueOf, so an empty or non-integer value such as
                // "12a" leaves topicId at 0 and the page finishes.
                if (!TextUtils.isEmpty(topicIdStr) && AppUtils.isInteger(topicIdStr)) {
                    topicId = Integer.valueOf(topicIdStr);
                }
                topicTitle = uri.getQueryParameter("topicTitle");
            }

            if (topicId == 0) {
                finish();
            } else {
                // The presenter receives this activity for both of its arguments; views are bound
                // by initViews before either request starts, so the result callbacks find them
                // ready.
                presenter = new TopicPresenter(this, this);

                initViews();

                presenter.loadTopicInfo(topicId);

                loadTopic();
                // Runs after initViews because it uses the tab bar, pager adapter and fragment
                // manager assigned there.
                setupTabs();
            }
        }
    }

    private void initViews() {
        stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
        stickyLayout.setAllowScroll(true);

        commentButton = (TavernCommentBtn) findViewById(R.id.send_btn_sub);
        commentButton.setOnClickListener(this);
        commentButton.setTypeTavern(3);

        introArea = (RelativeLayout) findViewById(R.id.introduction_area);
        // The introduction and related-games areas start hidden and are shown only when their data
        // arrives.
        introArea.setVisibility(View.GONE);

        introText = (ExtendTextView) findViewById(R.id.topic_brief_introduction);
        extendHint = (TextView) findViewById(R.id.extend_hint);
        extendHint.setOnClickListener(this);

        seeMoreButton = (RelativeLayout) findViewById(R.id.see_more_btn);

        relatedGameArea = (RelativeLayout) findViewById(R.id.related_game_list);
        relatedGameArea.setVisibility(View.GONE);

        seeMoreButton.setOnClickListener(this);
        gameList = (RecyclerView) findViewById(R.id.topic_game_area);

        emptyView = findViewById(R.id.empty);

        stickyHeadView = findViewById(R.id.sticky_head_view);

        stickyLayout.setStickyLayoutScrollListener(this);

        tabBar = (ViewPagerScrollTabBar) findViewById(R.id.tab_bar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragmentManager = getFragmentManager();
        pagerAdapter = new TabFragmentAdapter(this, fragmentManager, viewPager);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 is larger than the two tabs added, so both topic fragments stay alive while
        // the other is shown.
        viewPager.setOffscreenPageLimit(4);

        tabBar.setCustomTabLayout(R.layout.tab_bar_personal_item, R.id.tab_bar_name);
        tabBar.setVisibility(View.VISIBLE);

        gameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        gameAdapter = new RelatedGameAdapter(this);
        gameList.setAdapter(gameAdapter);

        // topicActionBar is assigned only in createCustomView, so this line relies on that method
        // having run before initViews.
        topicActionBar.setTopicTitle(topicTitle);
        topicActionBar.setBackgroundResource(R.color.color_121216);
    }

    private void setupTabs() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();
        args.putInt("bundle_key_topic_id", topicId);
        args.putInt("bundle_key_sort_type", 4);
        pagerAdapter.addTab(getString(R.string.gameinfo_tab_hottest), GameInfoTopicFragment.class, args);
        // A fresh Bundle keeps the latest tab's sort type from overwriting the values in the
        // object passed for the hottest tab.
        args = new Bundle();
        args.putInt("bundle_key_topic_id", topicId);
        args.putInt("bundle_key_sort_type", 3);

        pagerAdapter.addTab(getString(R.string.gameinfo_tab_latest), GameInfoTopicFragment.class, args);

        transaction.commitAllowingStateLoss();

        tabBar.setDistributeEvenly(true);
        tabBar.setTabStripWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_80));

        tabBar.setCustomTabColorizer(new ViewPagerScrollTabBar.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.color_ffda44);
            }
        });

        tabBar.setTabColors(getResources().getColor(R.color.color_ffda44), getResources().getColor(R.color.color_white_trans_60));
        tabBar.setTabStripHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_6));
        tabBar.setTabStripRadius(getResources().getDimensionPixelSize(R.dimen.main_padding_10));
        tabBar.setViewPager(viewPager);

        // The larger title size is applied only when both tab views are PersonalTabBarItem;
        // otherwise the tabs keep their layout's size.
        View titleView1 = tabBar.getTabView(0);
        View titleView2 = tabBar.getTabView(1);
        if ((titleView1 != null) && (titleView2 != null) && (titleView1 instanceof PersonalTabBarItem)
                && (titleView2 instanceof PersonalTabBarItem)) {
            ((PersonalTabBarItem) titleView1).setTitleSize(getResources().getDimensionPixelSize(R.dimen.text_font_size_42));
            ((PersonalTabBarItem) titleView2).setTitleSize(getResources().getDimensionPixelSize(R.dimen.text_font_size_42));
        }
    }

    @Override
    protected boolean usesHandler() {
        // Returning true gives this activity the handler that messages 1 and 2 are posted to.
        return true;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        if (msg != null) {
            switch (msg.what) {
            case 1:
                // 头部布局完成后更新吸顶高度
                headHeight = stickyHeadView.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.main_padding_25);
                stickyLayout.setTopViewHeight(headHeight);
                break;
            // Posted from onResume with a 500 ms delay.
            case 2:
                commentButton.show();
                break;
            }
        }
    }

    @Override
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

    @Override
    protected View createCustomView() {
        topicActionBar = new GameInfoTopicActionBar(this);
        return topicActionBar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.extend_hint:
            introText.startExtendAnimation();
            break;
        case R.id.see_more_btn:
            // A deep link without topicTitle leaves the title empty, so this button and the
            // comment button then do nothing.
            if ((topicId > 0) && !TextUtils.isEmpty(topicTitle)) {
                TopicRelatedGameListActivity.start(this, topicId, topicTitle);
            }
            break;
        case R.id.send_btn_sub:
            if ((topicId > 0) && !TextUtils.isEmpty(topicTitle)) {
                // Login is checked before phone binding; only a logged-in user with a bound phone
                // reaches the video upload screen.
                if(!AccountManager2.getInstance().isLoggedIn()) {
                    LaunchUtils.startActivity(this, new Intent(this, LoginActivity.class));
                } else if(checkPhoneBound()) {
                    TopicVideoUploadActivity.start(this, topicId);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onFollowTarget(long id) {
        // Only positive ids open the game page.
        if (id > 0) {
            GameInfoActivity.start(this, id, 0, null);
        }
    }

    @Override
    public void onFollowResult(String result) {
        // A null or empty result hides the whole introduction area.
        if (!TextUtils.isEmpty(result)) {
            introArea.setVisibility(View.VISIBLE);
            introText.setText(result);
            introText.bindText(result, introExpanded, new ExtendTextView.ExtendListener() {

                @Override
                public void onStateChanged(boolean isExpanded, int preHeight, String url, int postHeight) {
                    introExpanded = isExpanded;
                    // The hint stays visible in both states and only switches between the extend
                    // and collapsed strings; onNotExtendable hides it when the text needs no
                    // toggle.
                    if (isExpanded) {
                        extendHint.setVisibility(View.VISIBLE);
                        extendHint.setText(KnightsApp.getInstance().getResources().getString(R.string.extend));
                        extendHint.requestLayout();
                    } else {
                        extendHint.setVisibility(View.VISIBLE);
                        extendHint.setText(KnightsApp.getInstance().getResources().getString(R.string.collapsed));
                        extendHint.requestLayout();
                    }
                }

                @Override
                public void onAnimationStart2() {
                }

                @Override
                public void onNotExtendable() {
                    extendHint.setVisibility(View.GONE);
                }

                @Override
                public void onClick(View v) {
                    introText.startExtendAnimation();
                }
            });
        } else {
            introArea.setVisibility(View.GONE);
        }

        // Sent whether the introduction is shown or hidden, since either changes the header
        // height.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    public void loadTopic() {
        // The first call goes through initLoader, which calls onCreateLoader to build topicLoader;
        // later calls reset and force-load that same instance.
        if (topicLoader == null) {
            getLoaderManager().initLoader(1, null, this);
        } else {
            topicLoader.reset();
            topicLoader.forceLoad();
        }
    }

    @Override
    public Loader onCreateLoader(int which, Bundle args) {
        switch (which) {
        case 1:
            // An existing loader is returned as is so its topic id and state carry over.
            if (topicLoader == null) {
                topicLoader = new TopicGameListRequest(this, null);
                topicLoader.setTopicId(topicId);
            }
            return topicLoader;
        }
        // Any id other than 1 yields no loader.
        return null;
    }

    public void onTopicLoaded(Loader<TopicRelatedGameLoader> loader, TopicRelatedGameLoader data) {
        // A null result or an IO_ERROR status hides the strip; any other status goes on to read
        // the data list.
        if ((data == null) || (data.getStatus() == RequestStatus.IO_ERROR)) {
            relatedGameArea.setVisibility(View.GONE);
        } else {
            List<TopicGame> gameInfos = (List<TopicGame>) data.getData();
            if (AppUtils.isListEmpty(gameInfos)) {
                relatedGameArea.setVisibility(View.GONE);
            } else {
                relatedGameArea.setVisibility(View.VISIBLE);
                // Caps the strip at five: 8 results show the first 5, and 3 results show all 3.
                int count = gameInfos.size() >= 5 ? 5 : gameInfos.size();
                games.clear();
                for (int i = 0; i < count; i++) {
                    games.add(gameInfos.get(i).getGameInfo());
                }

                // With exactly one game, the see-more button is made invisible but still keeps its
                // space in the layout.
                if (games.size() == 1) {
                    seeMoreButton.setVisibility(View.INVISIBLE);
                }
                gameAdapter.setGames(games);

                // The header grew with the game strip, so its height is measured again after
                // layout.
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onStickyScroll(int top, int dy) {
        // For example, with headHeight 400, scrolls of 250 and then 200 give 450, which reaches
        // the threshold and selects the darker colour; scrolling back 100 gives 350 and restores
        // the lighter one.
        scrolledY += dy;
        if (scrolledY >= headHeight) {
            tabBar.setBackgroundResource(R.color.color_121216);
        } else {
            tabBar.setBackgroundResource(R.color.color_232730);
        }
    }

    private boolean checkPhoneBound() {
        // Opens phone binding and returns false when no phone is bound, so callers proceed only on
        // true.
        if (!com.evteria.knights.util.AppSettings.getInstance().isPhoneBound()) {
            LaunchUtils.startActivity(this, new Intent(this, PhoneBindActivity.class));
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button appears 500 ms after each resume.
        handler.sendEmptyMessageDelayed(2, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing message 2 stops a show that is still pending when the page is paused within
        // those 500 ms, and the button is then hidden.
        handler.removeMessages(2);
        commentButton.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the related-games loader registered under id 1.
        getLoaderManager().destroyLoader(1);
    }

}
