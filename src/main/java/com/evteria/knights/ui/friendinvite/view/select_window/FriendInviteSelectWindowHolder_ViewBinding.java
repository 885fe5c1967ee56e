/*
 * Connects FriendInviteSelectWindowHolder to its row view. The constructor looks up the required
 * txt view, assigns it to mTxt and forwards its clicks to the holder's onClick. unbind reverses
 * both steps. unbind may run once; a second call finds target already cleared and throws.
 */
package com.evteria.knights.ui.friendinvite.view.select_window;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class FriendInviteSelectWindowHolder_ViewBinding<T extends FriendInviteSelectWindowHolder> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener from the same view it was attached to.
     */
    private View txtView;

    @UiThread
    public FriendInviteSelectWindowHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.txt, "field 'mTxt' and method 'onClick'");
        target.mTxt = Utils.castView(view, R.id.txt, "field 'mTxt'", TextView.class);
        txtView = view;
        // The debouncing listener suppresses taps that follow too closely on a previous one, so a
        // quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTxt = null;

        txtView.setOnClickListener(null);
        txtView = null;

        this.target = null;
    }
}
