/*
 * Hosts a two-page pager, recommend and video, inside the home activity and acts as that pager's
 * page listener. The selected page decides three things: the activity's colours, the current child
 * fragment that receives refreshes, and the child model nested into this fragment's origin report.
 * The root view is kept across view recreation so the pager and its tabs are set up only once.
 */
package com.evteria.knights.ui.homepage;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.R;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.widget.TabFragmentAdapter;
import com.evteria.knights.widget.ViewPagerEx;

public class NewWorldFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private View rootView;
    private boolean initialized;
    private int currentPosition;

    private ViewPagerEx viewPager;
    private TabFragmentAdapter  pagerAdapter;
    private BaseFragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (rootView != null) {
            // Marks a reused root, so onViewCreated skips building a second adapter and adding
            // duplicate tabs.
            initialized = true;
            view = rootView;
        } else {
            view = inflater.inflate(R.layout.frag_new_world_layout, container, false);
            rootView = view;
        }
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!initialized){
            this.viewPager = (ViewPagerEx)view.findViewById(R.id.view_pager);
            this.pagerAdapter = new TabFragmentAdapter(this,getActivity(),getChildFragmentManager(), viewPager);
            viewPager.addOnPageChangeListener(this);
            this.viewPager.setAdapter(pagerAdapter);
            // A limit of 2 keeps both pages alive while the other one is shown.
            this.viewPager.setOffscreenPageLimit(2);
            setupTabs();
            // Colours are set for page 0 here, since the pager opens on that page.
            updateStatusBar(0);
        }
    }

    private void setupTabs() {
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        pagerAdapter.addTab(getResources().getString(R.string.recommend), HomePageFragment.class, null);
        pagerAdapter.addTab(getResources().getString(R.string.video), HomePageVideoFragment.class, null);
        t.commitAllowingStateLoss();
    }


    public ViewPagerEx getViewPager() {
        return viewPager;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.currentPosition = position;
        // Caches the page's fragment for onRefresh and getChildOriginModel.
        currentFragment = (BaseFragment)this.pagerAdapter.getFragment(position,false);
        updateStatusBar(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateStatusBar(int position){
        if(getActivity() instanceof KnightsHomeActivity){
            // Page 1, the video page, gets the dark colour for both values; any other page gets
            // its colour with a transparent second value.
            if(position == 1) {
                ((KnightsHomeActivity) getActivity()).setColors(R.color.color_121216, R.color.color_121216);
            }else{
                ((KnightsHomeActivity) getActivity()).setColors(R.color.color_1b1d25, R.color.transparent);
            }
        }
    }

    @Override
    public ChildOriginModel getChildOriginModel() {
        ChildOriginModel model = super.getChildOriginModel();
        if (model == null) {
            return null;
        } else {
            if (pagerAdapter != null) {
                // Before any page change, currentFragment is unset, so the first page's fragment
                // is looked up. If that still yields none, the whole report is null rather than a
                // model without a child.
                if (currentFragment == null) {
                    currentFragment = (BaseFragment)pagerAdapter.getFragment(0, false);
                }
                if (currentFragment == null) {
                    return null;
                }
                model.child = currentFragment.getChildOriginModel();
                return model;
            }
            return model;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // When no page change has cached a fragment yet, this looks up the fragment at the
        // remembered position.
        if (currentFragment == null) {
            currentFragment = (BaseFragment)pagerAdapter.getFragment(currentPosition, false);
        }
        if (currentFragment != null) {
            currentFragment.onRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reapplies the current page's colours each time this fragment becomes visible to the
        // user.
        if(isVisibleToUser){
            updateStatusBar(currentPosition);
        }
    }
}
