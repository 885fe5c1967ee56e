/*
 * Hosts a two-tab editor for posting about one game: the first tab holds a GameEditorPostFragment
 * and the second a VideoCommentFragment, both used as EditBaseFragment through a
 * TabFragmentAdapter. onCreate reads the game id, name, icon and package either from intent extras
 * or from a deep-link URI, builds views before tabs, and stays registered with EventBus until
 * onDestroy. Selecting the second tab is blocked for non-developers who have not passed the exam.
 * The back and send buttons delegate to the fragments, and startEditorWithTab checks login, phone
 * binding and a user setting before launching.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.entity.EventRecord;
import com.evteria.knights.feedback.GameInfoFeedbackActivity;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.ui.comment.presenter.AppDurationUploader;
import com.evteria.knights.ui.gameinfo.fragment.EditBaseFragment;
import com.evteria.knights.ui.gameinfo.fragment.GameEditorPostFragment;
import com.evteria.knights.ui.gameinfo.fragment.VideoCommentFragment;
import com.evteria.knights.ui.gameinfo.view.GameScoreView;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.register.PhoneBindActivity;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.KeyboardUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.ViewPagerScrollTabBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏点评编辑页
 */
public class GameInfoEditorActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPagerEx viewPager;
    private ViewPagerScrollTabBar tabBar;
    private TabFragmentAdapter pagerAdapter;
    private FragmentManager fragmentManager;

    private ImageView backButton;
    private Button sendButton;

    private String gameName;
    private String gameIcon;
    /**
     * Used as the offscreen page limit; with only two tabs, neither page falls outside it, so both
     * fragments are kept while the other is shown, and onBackPressed reads both of them.
     */
    private final int maxTabCount = 2;

    /**
     * Strip width for the first tab, reapplied whenever page 0 is selected; the second tab uses
     * view_dimen_90 instead.
     */
    private int tabStripWidthRes = R.dimen.main_padding_135;
    /**
     * Last position reported to onPageSelected; getOriginModel uses it to pick the fragment whose
     * child origin is reported.
     */
    private int currentPage = 0;
    /**
     * Only the extras path sets this, so a deep-link launch always keeps false and is subject to
     * the exam check.
     */
    private boolean isDeveloper = false;
    /**
     * Stays 0 when the extra is absent; the deep-link path refuses ids of 0 or below.
     */
    private long gameId = 0;
    /**
     * Set by the confirm button of the exit dialog so the repeated onBackPressed call skips the
     * dialog and closes the page.
     */
    boolean exitConfirmed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gameinfo_editor_layout);

        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));

        String packageName = null;
        // Tab numbers here are 1-based: only 2 opens the second page, and any other value,
        // including the default 1, leaves page 0. The deep-link path never changes it.
        int tab = 1;

        Uri uri = getIntent().getData();
        if (uri == null) {
            isDeveloper = getIntent().getBooleanExtra("isDeveloper", false);
            packageName = getIntent().getStringExtra("packageName");
            gameId = getIntent().getLongExtra("gameId", 0);
            gameName = getIntent().getStringExtra("gameName");
            gameIcon = getIntent().getStringExtra("gameIcon");
            tab = getIntent().getIntExtra("tab", 1);
        } else {
            // Long.parseLong throws NumberFormatException for a null or non-numeric value, so a
            // missing gameId or one like "abc" becomes 0 and the activity finishes.
            String gameIdParam = uri.getQueryParameter("gameId");
            long parsedGameId;
            try {
                parsedGameId = Long.parseLong(gameIdParam);
            } catch (NumberFormatException e) {
                parsedGameId = 0;
            }
            if (parsedGameId <= 0) {
                finish();
                // Returning here keeps views, tabs and the EventBus registration from being set up
                // on an activity that is already finishing.
                return;
            }
            packageName = uri.getQueryParameter("packageName");
            gameId = parsedGameId;
            gameName = uri.getQueryParameter("gameName");
            gameIcon = uri.getQueryParameter("gameIcon");
        }

        // packageName can be null here when the extra or query parameter is absent.
        new AppDurationUploader().upload(this, packageName);

        // initViews must run first because setupTabs uses the adapter, fragment manager, tab bar
        // and pager it assigns.
        initViews();
        setupTabs(tab);

        // EventBus throws if the same subscriber registers twice, hence the check; onDestroy
        // mirrors it when unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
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
    protected BaseActivity.StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.TRANSPARENT;
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);

        viewPager = (ViewPagerEx) findViewById(R.id.view_pager);
        fragmentManager = getFragmentManager();
        pagerAdapter = new TabFragmentAdapter(this, fragmentManager, viewPager);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(maxTabCount);

        tabBar = (ViewPagerScrollTabBar) findViewById(R.id.tab_bar);
        // Page changes reach this activity through the tab bar's listener, not through a listener
        // on the pager itself.
        tabBar.setOnPageChangeListener(this);
        tabBar.setCustomTabLayout(R.layout.wid_gameinfo_editor_tab_item, R.id.tab_title);
    }

    private void setupTabs(int tab) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        pagerAdapter.addTab(getString(R.string.editor_post), GameEditorPostFragment.class, null);

        tabStripWidthRes = R.dimen.main_padding_135;
        pagerAdapter.addTab(getString(R.string.video), VideoCommentFragment.class, null);

        transaction.commitAllowingStateLoss();

        // The strip starts at the first tab's width because the pager starts on page 0.
        tabBar.setTabStripWidth(getResources().getDimensionPixelSize(tabStripWidthRes));
        tabBar.setDistributeEvenly(true);
        tabBar.setCustomTabColorizer(new ViewPagerScrollTabBar.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.color_ffda44);
            }
        });

        tabBar.setTabColors(getResources().getColor(R.color.color_ffda44), getResources().getColor(R.color.color_white_trans_90));

        tabBar.setTabStripHeight(getResources().getDimensionPixelSize(R.dimen.view_dimen_6));
        tabBar.setTabStripRadius(getResources().getDimensionPixelSize(R.dimen.main_padding_10));
        tabBar.setViewPager(viewPager);

        // Maps the 1-based tab number to a pager index: tab 2 gives page 1.
        if (tab == 2) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recorded before the exam check, so it holds 1 at the moment the check sends the pager
        // back to page 0.
        currentPage = position;
        if (position == 0) {
            tabBar.setTabStripWidth(getResources().getDimensionPixelSize(tabStripWidthRes));
        } else {
            // A developer, or a user whose profile has passed the exam, may stay on the second
            // tab; anyone else sees a dialog pointing to the exam.
            if (!isDeveloper && !MyUserInfoManager.getInstance().getUser().hasPassedExam()) {
                AlertDialogActivity.start(this, TextFormatter.getAppString(R.string.tavern_goto_exam_title),
                        TextFormatter.getAppString(R.string.tavern_goto_exam_desc),
                        getString(R.string.tavern_goto_exam), getString(R.string.cancel),
                        -1, "EtiquetteExam", 0);
                viewPager.setCurrentItem(0); //重置到第一页
            } else {
                tabBar.setTabStripWidth(getResources().getDimensionPixelSize(R.dimen.view_dimen_90));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        EditBaseFragment fragment1, fragment2;
        boolean pageChanged = false;
        // Both fragments are read and either one having content is enough to ask for confirmation.
        fragment1 = (EditBaseFragment) pagerAdapter.getFragment(0, false);
        pageChanged = fragment1.hasContent();
        fragment2 = (EditBaseFragment) pagerAdapter.getFragment(1, false);
        pageChanged = pageChanged || fragment2.hasContent();
        // On the first press with content, the dialog appears; its first button sets exitConfirmed
        // and calls onBackPressed again, which then takes the else branch. The second button and
        // dismissing do nothing, so the page stays open.
        if (!exitConfirmed && pageChanged) {
            DialogHelper.showIntentDialog(this, getString(R.string.publish_back_title),
                    getString(R.string.publish_back_hint), null, new BaseDialog.DialogClickListener() {
                        @Override
                        public void onFirst() {
                            exitConfirmed = true;
                            onBackPressed();
                        }

                        @Override
                        public void onSecond() {
                        }

                        @Override
                        public void onDismissed() {
                        }
                    });
        } else {
            // The keyboard is hidden before the base class handles back.
            KeyboardUtils.hideKeyboard(this);
            super.onBackPressed();
        }
    }

    @Override
    public OriginModel getOriginModel(boolean fromPush) {
        OriginModel originModel = super.getOriginModel(fromPush);
        // Only non-push origins get the current fragment's child origin attached; fragments that
        // are not BaseFragment leave the model unchanged.
        if(!fromPush) {
            Fragment fragment = pagerAdapter.getFragment(currentPage, false);
            if(fragment != null && (fragment instanceof BaseFragment)) {
                originModel.child = ((BaseFragment) fragment).getChildOriginModel();
            }
        }
        return originModel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.send_btn:
                ((EditBaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem(), false)).publishComment();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRecord eventRecord) {
        // Records are matched by comparing their timestamp field with
        // GameScoreView.class.hashCode(); only an EVENT_OK result on such a record opens the
        // feedback screen with the stored game id, name and icon.
        if (GameScoreView.class.hashCode() == eventRecord.timestamp) {
            if (eventRecord.result == EventRecord.EventResult.EVENT_OK) {
                GameInfoFeedbackActivity.start(this, gameId, gameName, gameIcon);
            }
        }
    }

    public static void startEditor(Context ctx, long gameId, String gameName, String gameIcon, String packageName, boolean isDeveloper,
            boolean subscribeGame, boolean testingGame) {
        // Always opens on the first tab.
        startEditorWithTab(ctx, gameId, gameName, gameIcon, packageName, isDeveloper, 1, subscribeGame, testingGame);
    }

    public static void startEditorWithTab(Context ctx, long gameId, String gameName, String gameIcon, String packageName,
                                          boolean isDeveloper, int tabIndex, boolean subscribeGame, boolean testingGame) {
        // A gameId of 0 or below launches nothing. Otherwise the checks run in order: no account
        // uuid opens login, an unbound phone opens phone binding, an enabled user setting shows
        // the ban toast, and only when all pass is the editor started.
        if (gameId > 0) {
            long uuid = AccountManager2.getInstance().getUuid();
            if (uuid <= 0) {
                LaunchUtils.startActivity(ctx, new Intent(ctx, LoginActivity.class));
            } else if (!AppSettings.getInstance().isPhoneBound()) {
                LaunchUtils.startActivity(ctx, new Intent(ctx, PhoneBindActivity.class));
            } else if (MyUserInfoManager.getInstance().isUserSettingEnabled()) {
                Toast.makeText(ctx, R.string.ban_click_toast, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(ctx, GameInfoEditorActivity.class);
                intent.putExtra("gameId", gameId);
                intent.putExtra("gameName", gameName);
                intent.putExtra("gameIcon", gameIcon);
                intent.putExtra("packageName", packageName);
                intent.putExtra("isDeveloper", isDeveloper);
                intent.putExtra("tab", tabIndex);
                intent.putExtra("subscribeGame", subscribeGame);
                intent.putExtra("testingGame", testingGame);
                LaunchUtils.startActivity(ctx, intent);
            }
        }
    }

    public void setSendButtonEnabled(boolean enabled) {
        // sendButton is null before initViews runs, or when onCreate finished early on a bad deep
        // link, so the call then does nothing.
        if (sendButton != null) {
            sendButton.setEnabled(enabled);
        }
    }
}
