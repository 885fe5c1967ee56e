/*
 * Assigns the friend code view to the holder and makes it and five share buttons call the holder's
 * onClick through listeners that drop rapid repeats. Each clickable view is kept in a private
 * field for the life of the binding so that unbind can remove its listener. Unbind clears the one
 * holder field, detaches all six listeners and then drops the target. The constructor must run
 * first, and unbind may run at most once.
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

/**
 * Binds the friend code as both field and click target. The five share buttons are click targets
 * only, with no holder field.
 */
public class FriendInviteDetailShareItemHolder_ViewBinding<T extends FriendInviteDetailShareItemHolder> implements Unbinder {
    /**
     * Null once unbind has run, which the check in unbind relies on.
     */
    protected T target;

    /**
     * This field and the five share view fields are read only in unbind, to remove listeners.
     */
    private View friendCodeView;

    private View shareWxView;

    private View shareWxCircleView;

    private View shareQqView;

    private View shareQzoneView;

    private View shareWbView;

    /**
     * Lookups run in a fixed order, and the first missing or mistyped view throws, leaving the
     * listeners set before it attached.
     */
    @UiThread
    public FriendInviteDetailShareItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.friend_code, "field 'mFriendCode' and method 'onClick'");
        // The cast checks that the found view is a TextView before the holder field takes it.
        target.mFriendCode = Utils.castView(view, R.id.friend_code, "field 'mFriendCode'", TextView.class);
        friendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The listener captures target from the parameter, so only removing the listener
                // releases the holder.
                target.onClick(p0);
            }
        });
        // No field is assigned for share buttons; the view is kept only so unbind can clear its
        // listener.
        view = Utils.findRequiredView(source, R.id.share_wx, "method 'onClick'");
        shareWxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Each share button gets its own listener instance, though all forward to the same
        // onClick, which switches on the id.
        view = Utils.findRequiredView(source, R.id.share_wx_circle, "method 'onClick'");
        shareWxCircleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_qq, "method 'onClick'");
        shareQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_qzone, "method 'onClick'");
        shareQzoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_wb, "method 'onClick'");
        shareWbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Overrides must call this so that all six listeners are removed.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // mFriendCode is the only field set on the holder, so it is the only one cleared.
        target.mFriendCode = null;

        // Clearing each listener releases the anonymous listener that holds target.
        friendCodeView.setOnClickListener(null);
        friendCodeView = null;
        shareWxView.setOnClickListener(null);
        shareWxView = null;
        shareWxCircleView.setOnClickListener(null);
        shareWxCircleView = null;
        shareQqView.setOnClickListener(null);
        shareQqView = null;
        shareQzoneView.setOnClickListener(null);
        shareQzoneView = null;
        shareWbView.setOnClickListener(null);
        shareWbView = null;

        // Set to null last so the check above rejects a repeated unbind.
        this.target = null;
    }
}
