/*
 * Feeds a ViewPager with fragment tabs that are keyed by title and created lazily from a class and
 * arguments. The pager calls instantiateItem and destroyItem, which queue attach, add, detach or
 * remove operations into one shared transaction; finishUpdate then commits it. setPrimaryItem
 * shows the menu and user-visible hint only for the current page. When a parent BaseFragment is
 * hidden, that page is also kept hidden until the parent's visibility listener reports it visible
 * again. The currentPosition used by that listener comes from onPageSelected, which only the
 * ViewPager constructors register for.
 */
package com.evteria.knights.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.BaseFragment;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

/**
 * Manages fragment tabs of a ViewPager and drives their menu visibility and
 * user visible hint.
 * <p>
 * If a parent BaseFragment is set, the primary tab is only made visible while
 * the parent is visible.
 */
public class TabFragmentAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * The order of this list is the page order. Each title is both a unique key and the
     * fragment-manager tag.
     */
    private ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem and committed in finishUpdate, so all
     * changes in one pager update go into a single transaction.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;
    /**
     * This is written only by onPageSelected, so with the DirectionalViewPager constructor it
     * stays 0.
     */
    private int currentPosition = 0;
    private BaseFragment parentFragment;

    private DirectionalViewPager directionalPager;
    private ViewPager viewPager;

    /**
     * This constructor sets no parent fragment and registers no page change listener.
     */
    public TabFragmentAdapter(Context ctx, FragmentManager fragmentManager, DirectionalViewPager vp) {
        this.context = ctx;
        this.fragmentManager = fragmentManager;
        this.directionalPager = vp;
        directionalPager.setAdapter(this);
    }

    public TabFragmentAdapter(BaseFragment baseFragment, Context ctx, FragmentManager fragmentManager, ViewPager vp) {
        this.parentFragment = baseFragment;
        if (this.parentFragment != null) {
            // The listener only handles becoming visible. It passes false to getFragment, so it
            // re-shows the fragment of the current tab only if that fragment already exists and
            // never creates one.
            this.parentFragment.setVisibilityListener(new BaseFragment.VisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean success) {
                    if (success) {
                        // 让当前tab已有的Fragment显示
                        final Fragment targetFragment = TabFragmentAdapter.this
                                .getFragment(TabFragmentAdapter.this.currentPosition, false);
                        if (null != targetFragment) {
                            targetFragment.setUserVisibleHint(true);
                            targetFragment.setMenuVisibility(true);
                        }
                    }
                }
            });
        }

        this.context = ctx;
        this.fragmentManager = fragmentManager;
        this.viewPager = vp;
        // The listener is registered before setAdapter, so that page selections made while the
        // adapter is being attached are also tracked.
        this.viewPager.addOnPageChangeListener(this);

        this.viewPager.setAdapter(this);
    }

    @Deprecated
    public TabFragmentAdapter(Context ctx, FragmentManager fragmentManager, ViewPager vp) {
        // A null parent means the primary page is always made visible in setPrimaryItem.
        this(null, ctx, fragmentManager, vp);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // A fragment still in tabs is detached, not removed, so it keeps its state and
        // instantiateItem can attach it again. One whose tab is gone is removed.
        if (getItemPosition(object) == PagerAdapter.POSITION_NONE) {
            currentTransaction.remove((Fragment) object);
        } else {
            currentTransaction.detach((Fragment) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        // Nothing happens if the pager reports the same primary item again, so the hints change
        // only on a real page switch.
        if (f != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (f != null) {
                // 父Fragment不可见时，当前tab的Fragment也不可见
                if (null != parentFragment && !parentFragment.getUserVisibleHint()) {
                    f.setMenuVisibility(false);
                    f.setUserVisibleHint(false);
                } else {
                    f.setMenuVisibility(true);
                    f.setUserVisibleHint(true);
                }
            }
            currentPrimaryItem = f;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The commit is followed by executePendingTransactions so that the adds and attaches run
        // now rather than later on the main thread. The transaction is cleared so that the next
        // update opens a new one.
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The pager matches child views to pages by comparing identity with each fragment's view.
        return ((Fragment) obj).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        final Fragment fragment = getFragment(position, true);
        // A fragment that already has a manager was added earlier and then detached, so it is
        // re-attached. A new fragment is added into the pager container under its title tag, which
        // getFragment later finds with findFragmentByTag.
        if (fragment.getFragmentManager() != null) {
            currentTransaction.attach(fragment);
        } else {
            currentTransaction.add(container.getId(), fragment, tabs.get(position).title);
        }
        // Pages created off-screen start with their menu and user-visible hint off, and
        // setPrimaryItem turns them on later.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments are found by identity. A fragment whose tab has been removed gets
        // POSITION_NONE, which makes destroyItem remove it from the manager instead of detaching
        // it.
        int count = tabs.size();
        Fragment f;
        for (int i = 0; i < count; ++i) {
            f = tabs.get(i).fragment;

            if (object == f) {
                return i;
            }
        }
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Returns null when the list is empty or the position is out of range. Otherwise it uses the
     * cached fragment, then a fragment with the title tag, and creates one only when instantiate
     * is true. Once a fragment is created, its class and arguments are dropped and the fragment
     * stays cached in TabInfo.
     */
    public Fragment getFragment(int position, boolean instantiate) {

        if (AppUtils.isListEmpty(tabs) || position < 0 || position >= tabs.size()) {
            return null;
        }

        Fragment f;
        TabInfo info = tabs.get(position);
        if (info.fragment == null) {
            // check if the fragment exists
            info.fragment = fragmentManager.findFragmentByTag(info.title);
            if (info.fragment == null && instantiate) {
                info.fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.args);

                info.fragmentClass = null;
                info.args = null;
            }
        }
        f = info.fragment;

        return f;
    }

    public boolean addTab(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
        return addTab(title, fragmentClass, args, false);
    }

    /**
     * Titles are unique: a title already present leaves the list unchanged and returns false.
     * Otherwise the tab is appended and the pager is notified.
     */
    public boolean addTab(String title, Class<? extends Fragment> fragmentClass, Bundle args, boolean needNotifyDataChanged) {
        final TabInfo info = findTab(title);
        if (info == null) {
            tabs.add(new TabInfo(title, fragmentClass, args));
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Since the pager is not notified, the caller must call notifyDataSetChanged before the pager
     * next reads the count.
     */
    public void addTabWithoutNotify(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
        final TabInfo info = findTab(title);
        if (info == null) {
            tabs.add(new TabInfo(title, fragmentClass, args));
        }
    }

    public boolean removeTab(String title) {
        TabInfo info = findTab(title);
        if (info != null) {
            // After removal, getItemPosition reports this tab's fragment as POSITION_NONE, so the
            // pager removes it during the update that the notification triggers.
            tabs.remove(info);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    private TabInfo findTab(String title) {
        for (TabInfo info : tabs) {
            // TextUtils.equals also matches two null titles.
            if (TextUtils.equals(info.title, title)) {
                return info;
            }
        }
        return null;
    }

    public void clearTabs() {
        if (!AppUtils.isListEmpty(tabs)) {
            tabs.clear();
        }
        // The pager is notified even when the list was already empty.
        notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * fragmentClass and args are kept only until getFragment creates the fragment; after that only
     * title and fragment are used.
     */
    class TabInfo {
        String title;
        Class<? extends Fragment> fragmentClass;
        Fragment fragment;
        Bundle args;

        TabInfo(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.fragment = null;
            this.args = args;
        }
    }

}
