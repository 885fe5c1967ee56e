/*
 * Hosts the post editor's pages in a pager that is driven by a tab bar instead of swipes. onCreate
 * reads isDeveloper and subscribeGame, and from a deep-link URI also the starting tab.
 * onViewCreated builds the bar and the pager, and addTabs picks one, two or four pages from the
 * flags. publishComment and hasContent are forwarded to the pages as EditBaseFragment, visibility
 * goes to the current page, and pages call updateSendButton to switch the activity's send button.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.activity.GameInfoEditorActivity;
import com.evteria.knights.ui.gameinfo.view.CommentSwitchBar;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;

public class GameEditorPostFragment extends EditBaseFragment implements CommentSwitchBar.OnTabSelectedListener {
    private CommentSwitchBar switchBar;
    private ViewPagerEx viewPager;
    private TabFragmentAdapter pagerAdapter;
    private FragmentManager childFragmentManager;
    private boolean isDeveloper;
    private boolean subscribeGame;
    private int initialTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launch data arrives either as intent extras or, when the intent carries a URI, as its
        // query parameters; only the URI form can choose the starting tab.
        Uri data = getActivity().getIntent().getData();

        if (data == null) {
            isDeveloper = getActivity().getIntent().getBooleanExtra("isDeveloper", false);
            subscribeGame = getActivity().getIntent().getBooleanExtra("subscribeGame", false);
        } else {
            isDeveloper = data.getBooleanQueryParameter("isDeveloper", false);
            subscribeGame = data.getBooleanQueryParameter("subscribeGame", false);
            String tabType = data.getQueryParameter("type");
            if (!TextUtils.isEmpty(tabType)) {
                // "type" is 1-based, so type=2 selects index 1. A non-numeric value makes
                // Integer.parseInt throw.
                initialTab = Integer.parseInt(tabType) - 1;
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view;
        if (rootView != null) {
            view = rootView;
        } else {
            rootView = inflater.inflate(R.layout.frag_gameinfo_editor_post, container, false);
            view = rootView;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        switchBar = (CommentSwitchBar) view.findViewById(R.id.switch_comment_type);
        switchBar.setListener(this);
        switchBar.setupTabs(isDeveloper, subscribeGame);
        switchBar.setInitialTab(initialTab);

        viewPager = (ViewPagerEx) view.findViewById(R.id.view_pager);
        childFragmentManager = getChildFragmentManager();

        pagerAdapter = new TabFragmentAdapter(getActivity(), childFragmentManager, viewPager);
        viewPager.setAdapter(pagerAdapter);
        // With at most four tabs, a limit of 4 keeps every page created while the pager lives.
        viewPager.setOffscreenPageLimit(4);
        // Swiping is off, so pages change only through onTabSelected.
        viewPager.setPageScrollEnable(false);

        addTabs();
    }

    private void addTabs() {
        FragmentTransaction ft = childFragmentManager.beginTransaction();

        // With neither flag there are four pages. A developer without a subscription gets
        // discussion then strategy. When subscribeGame is set there is only discussion, whatever
        // isDeveloper holds.
        if (!subscribeGame && !isDeveloper) {
            pagerAdapter.addTab(getString(R.string.play_feel), GameCommentFragment.class, null);
            pagerAdapter.addTab(getString(R.string.evaluation_txt), PublishEvaluationFragment.class, null);
            pagerAdapter.addTab(getString(R.string.strategy_txt), GameStrategyFragment.class, null);
            pagerAdapter.addTab(getString(R.string.discussion_txt), GameDiscussionFragment.class, null);
        } else if (!subscribeGame && isDeveloper) {
            pagerAdapter.addTab(getString(R.string.discussion_txt), GameDiscussionFragment.class, null);
            pagerAdapter.addTab(getString(R.string.strategy_txt), GameStrategyFragment.class, null);
        } else {
            pagerAdapter.addTab(getString(R.string.discussion_txt), GameDiscussionFragment.class, null);
        }

        ft.commitAllowingStateLoss();
        // Selected after the tabs exist, so that initialTab refers to a real page.
        viewPager.setCurrentItem(initialTab);
    }

    @Override
    public void onTabSelected(int index) {
        // Indexes of 4 and above are ignored.
        if (index < 4) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public boolean hasContent() {
        int count = pagerAdapter.getCount();
        // Returns true at the first page that reports content; every page must be an
        // EditBaseFragment for the cast to hold.
        for (int i = 0; i < count; i++) {
            if (((EditBaseFragment) pagerAdapter.getFragment(i, false)).hasContent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Publishes from the page currently shown and no other.
     */
    @Override
    public void publishComment() {
        ((EditBaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem(), false)).publishComment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onViewCreated creates the pager, hence the null checks. Pages such
        // as GameDiscussionFragment respond to becoming visible by updating the send button.
        if (viewPager != null && pagerAdapter != null) {
            pagerAdapter.getFragment(viewPager.getCurrentItem(), false).setUserVisibleHint(isVisibleToUser);
        }
    }

    public void updateSendButton(boolean enable) {
        // Reaches the activity's send button only while this fragment is visible and hosted by
        // GameInfoEditorActivity.
        if (getUserVisibleHint() && getActivity() instanceof GameInfoEditorActivity) {
            ((GameInfoEditorActivity) getActivity()).setSendButtonEnabled(enable);
        }
    }
}
