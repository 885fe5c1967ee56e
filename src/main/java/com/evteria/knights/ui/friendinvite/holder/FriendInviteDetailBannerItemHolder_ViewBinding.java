/*
 * Links the guide view inside source to target.onClick, and unbind() undoes the link. The
 * constructor must run with a fully inflated view, and unbind() may run only once.
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class FriendInviteDetailBannerItemHolder_ViewBinding<T extends FriendInviteDetailBannerItemHolder> implements Unbinder {
    protected T target;

    private View guideView;

    @UiThread
    public FriendInviteDetailBannerItemHolder_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if the layout has no guide view, so a broken layout fails at
        // bind time rather than on first tap.
        view = Utils.findRequiredView(source, R.id.guide, "method 'onClick'");
        guideView = view;
        // The debouncing listener suppresses rapid repeat clicks, so openInviteRules is not fired
        // twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind() fails loudly here instead of clearing listeners that are already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        guideView.setOnClickListener(null);
        guideView = null;

        this.target = null;
    }
}
