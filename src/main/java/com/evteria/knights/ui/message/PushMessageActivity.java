/*
 * Shows a tabbed message screen of five MessageFragment pages in a ViewPagerEx, driven by a scroll
 * tab bar, with each page given a message type code in its arguments. The start page is read from
 * the "page" query parameter of the launching URI. It is forced to index 3 when the account uuid
 * is not positive, and setupTabs clamps it into range. onPageSelected keeps currentPage and calls
 * hideFragment on the old page and showFragment on the new one. The initialized flag, set on the
 * first onResume, lets the first call show the start page without hiding anything. Static helpers
 * build a VIEW intent whose URI carries a page index, and onNewIntent reads it again when the
 * activity is reused.
 */
package com.evteria.knights.ui.message;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.push.manager.PushMsgManager;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.ui.message.fragment.MessageFragment;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.ViewPagerScrollTabBar2;

import java.util.List;

public class PushMessageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPagerEx viewPager;
    private TabFragmentAdapter pagerAdapter;
    private ViewPagerScrollTabBar2 tabBar;
    private FragmentManager fragmentManager;

    /**
     * Index of the page shown now, taken from the URI or left at 0; onPageSelected also reads it
     * to find the fragment to hide.
     */
    private int currentPage = 0;
    /**
     * Set in readStartPage; when false, setupViewPager hides the tab bar and onResume turns off
     * swiping.
     */
    private boolean loggedIn = false;
    /**
     * Stays false until the first onResume, so the first onPageSelected call runs even when
     * position equals currentPage and skips the hide step.
     */
    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_message_activity);
        setStatusBarColor(getResources().getColor(R.color.color_1d1f24));
        setTitleRes(R.string.message);
        setActionBarBackground(getResources().getColor(R.color.color_1d1f24));
        setTitleColor2(getResources().getColor(R.color.color_white_trans_90));
        setBackIconRes(R.drawable.action_bar_back_dark);
        setActionBarLineVisible2(false);
        setStatusBarEnabled(false);
        // readStartPage must run first: setupViewPager reads loggedIn and setupTabs reads
        // currentPage.
        readStartPage();
        setupViewPager();
        setupTabs();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Defaults to the current page, so a URI without a usable page keeps the tab shown;
        // "?page=abc" throws NumberFormatException, which is caught and logged, and the page stays
        // unchanged.
        int page = currentPage;
        if (uri != null && uri.getQueryParameter("page") != null) {
            try {
                page = Integer.parseInt(uri.getQueryParameter("page"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (viewPager != null) {
            // Runs the selection switch for the requested tab first; setCurrentItem then moves
            // the pager to it.
            onPageSelected(page);
            viewPager.setCurrentItem(page);
        }
    }

    private void readStartPage() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null && uri.getQueryParameter("page") != null) {
            try {
                // No range check here; setupTabs clamps the value later, so page=9 becomes 4.
                currentPage = Integer.parseInt(uri.getQueryParameter("page"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without a logged-in account only the notification tab is shown
        loggedIn = AccountManager2.getInstance().getUuid() > 0L;
        if (!loggedIn) {
            // This overrides any page from the URI.
            currentPage = 3;
        }
    }

    private void setupViewPager() {
        viewPager = (ViewPagerEx) findViewById(R.id.view_pager);
        fragmentManager = getFragmentManager();

        pagerAdapter = new TabFragmentAdapter(this, fragmentManager, viewPager);
        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 4 on each side keeps every page alive whichever one is
        // current.
        viewPager.setOffscreenPageLimit(4);

        tabBar = (ViewPagerScrollTabBar2) findViewById(R.id.tab_bar);
        tabBar.setTabResources(R.layout.push_message_tab_view, R.id.tab_label);
        tabBar.setLineColor(getResources().getColor(R.color.color_ffda44));
        if (!loggedIn) {
            tabBar.setVisibility(View.GONE);
        }
    }

    /**
     * Tab order fixes page indices: 0=103, 1=102, 2=105, 3=104, 4=101. readStartPage,
     * openFirstUnreadPage and callers of launchPage depend on it.
     */
    public void setupTabs() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putInt("extra_msg_type", 103);
        pagerAdapter.addTab(getString(R.string.title_reply), MessageFragment.class, bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putInt("extra_msg_type", 102);
        pagerAdapter.addTab(getString(R.string.title_like), MessageFragment.class, bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("extra_msg_type", 105);
        pagerAdapter.addTab(getString(R.string.title_at), MessageFragment.class, bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("extra_msg_type", 104);
        pagerAdapter.addTab(getString(R.string.title_notifi), MessageFragment.class, bundle3);

        Bundle bundle4 = new Bundle();
        bundle4.putInt("extra_msg_type", 101);
        pagerAdapter.addTab(getString(R.string.title_follow), MessageFragment.class, bundle4);

        fragmentTransaction.commitAllowingStateLoss();

        // Page changes reach this activity through the tab bar's listener, not through one set on
        // the pager directly.
        tabBar.setOnPageChangeListener(this);
        tabBar.setViewPager(viewPager);

        // Clamps into 0..count-1; with five tabs, page=7 becomes 4 and page=-2 becomes 0.
        if (currentPage >= pagerAdapter.getCount()) {
            currentPage = pagerAdapter.getCount() - 1;
        }
        if (currentPage < 0) {
            currentPage = 0;
        }
        // showFragment for the start page is not called here; the first onResume calls it through
        // onPageSelected.
        viewPager.setCurrentItem(currentPage);
        List<View> labels = tabBar.getTabViewList();

        // The five blocks differ only in index: each gives the red_point_txt view inside tab label
        // i to the fragment at page i. A block is skipped when there are too few labels or no
        // fragment comes back.
        if (labels.size() > 0) {
            MessageFragment frag = (MessageFragment) pagerAdapter.getFragment(0, true);
            if (frag != null) {
                frag.setStatusView((TextView) labels.get(0).findViewById(R.id.red_point_txt));
            }
        }

        if (labels.size() > 1) {
            MessageFragment frag = (MessageFragment) pagerAdapter.getFragment(1, true);
            if (frag != null) {
                frag.setStatusView((TextView) labels.get(1).findViewById(R.id.red_point_txt));
            }
        }

        if (labels.size() > 2) {
            MessageFragment frag = (MessageFragment) pagerAdapter.getFragment(2, true);
            if (frag != null) {
                frag.setStatusView((TextView) labels.get(2).findViewById(R.id.red_point_txt));
            }
        }

        if (labels.size() > 3) {
            MessageFragment frag = (MessageFragment) pagerAdapter.getFragment(3, true);
            if (frag != null) {
                frag.setStatusView((TextView) labels.get(3).findViewById(R.id.red_point_txt));
            }
        }

        if (labels.size() > 4) {
            MessageFragment frag = (MessageFragment) pagerAdapter.getFragment(4, true);
            if (frag != null) {
                frag.setStatusView((TextView) labels.get(4).findViewById(R.id.red_point_txt));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initialized) {
            onPageSelected(currentPage);
            initialized = true;
        }
        // Swiping between pages is allowed only when loggedIn, matching the hidden tab bar.
        viewPager.setPageScrollEnable(loggedIn);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // After start-up, selecting the page already shown does nothing, so it is not hidden and
        // shown again.
        if (currentPage == position && initialized) {
            return;
        }

        // Out-of-range positions, such as page=9 arriving through onNewIntent, are dropped here.
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }

        if (initialized) {
            BaseFragment previous = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
            if (previous != null) {
                previous.hideFragment();
            }
        }

        // currentPage is updated before the lookup so the next call hides this page.
        currentPage = position;
        BaseFragment current = (BaseFragment) pagerAdapter.getFragment(currentPage, false);
        if (current != null) {
            current.showFragment();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public static String buildPageUrl(int page) {
        return "knights" + "://" + "push_message_act" + "?page=" + page;
    }

    public static Intent buildPageIntent(int page) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(buildPageUrl(page)));
        return i;
    }

    public static void launchPage(Context context, int page) {
        // A null context is ignored and nothing is started.
        if (context != null) {
            LaunchUtils.startActivity(context, buildPageIntent(page));
        }
    }

    // Opens the first tab that has unread messages
    public static void openFirstUnreadPage(Context context) {
        // Checks follow the tab order, so the leftmost tab with unread messages wins; tab 3 uses
        // getPubUnreadTotal rather than a per-type count, and with nothing unread page 0 opens.
        if (PushMsgManager.getInstance().getUnreadCount103() > 0) {
            launchPage(context, 0);
        } else if (PushMsgManager.getInstance().getUnreadCount102() > 0) {
            launchPage(context, 1);
        } else if (PushMsgManager.getInstance().getUnreadCount105() > 0) {
            launchPage(context, 2);
        } else if (PushMsgManager.getInstance().getPubUnreadTotal() > 0) {
            launchPage(context, 3);
        } else if (PushMsgManager.getInstance().getUnreadCount101() > 0) {
            launchPage(context, 4);
        } else {
            launchPage(context, 0);
        }
    }

    @Override
    public OriginModel getOriginModel(boolean hasChild) {
        OriginModel model = super.getOriginModel(hasChild);
        // Only when hasChild is false is the model of the fragment at currentPage attached as
        // child, and only if that fragment is a BaseFragment.
        if (!hasChild) {
            Fragment frag = pagerAdapter.getFragment(currentPage, false);
            if (frag != null && frag instanceof BaseFragment) {
                model.child = ((BaseFragment) frag).getChildOriginModel();
            }
        }
        return model;
    }
}
