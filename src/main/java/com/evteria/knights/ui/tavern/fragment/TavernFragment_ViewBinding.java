/*
 * Fills TavernFragment's view fields from the inflated layout and routes clicks on tavern_h5 to
 * its onClick; unbind clears them all again. Each lookup is required, so a missing id or wrong
 * view type fails at bind time.
 */
package com.evteria.knights.ui.tavern.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.view.TavernMainLayout;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.RecyclerImageView;
import com.evteria.knights.widget.ViewPagerEx;
import com.evteria.knights.widget.ViewPagerScrollTabBar;

public class TavernFragment_ViewBinding<T extends TavernFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View h5Button;

    @UiThread
    public TavernFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTopBanner = Utils.findRequiredViewAsType(source, R.id.top_banner, "field 'mTopBanner'", RecyclerImageView.class);
        target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.tavern_layout, "field 'mMainLayout'", TavernMainLayout.class);
        target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mTabBar'", ViewPagerScrollTabBar.class);
        target.mViewPagerEx = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPagerEx'", ViewPagerEx.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mEmptyView'", EmptyLoadingView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tavern_h5, "method 'onClick'");
        h5Button = view;
        // A debouncing listener drops further clicks that come right after one already handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBanner = null;
        target.mMainLayout = null;
        target.mTabBar = null;
        target.mViewPagerEx = null;
        target.mEmptyView = null;

        // Removing the listener stops the button from keeping a reference to the fragment.
        h5Button.setOnClickListener(null);
        h5Button = null;

        this.target = null;
    }
}
