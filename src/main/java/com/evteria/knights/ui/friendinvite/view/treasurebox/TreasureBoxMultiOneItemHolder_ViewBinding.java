/*
 * Connects TreasureBoxMultiOneItemHolder to its layout in the way ButterKnife expects. The
 * constructor looks up the two avatars and the spinner, stores them in the holder's fields, and
 * routes clicks on them and on the blank view to the holder's onClick. Each clicked view is also
 * kept here so that unbind can detach its listener and clear the holder's fields.
 */
package com.evteria.knights.ui.friendinvite.view.treasurebox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class TreasureBoxMultiOneItemHolder_ViewBinding<T extends TreasureBoxMultiOneItemHolder> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listeners; the blank view has no field in the
     * holder.
     */
    private View blankView;

    private View bigAvatarView;

    private View smallAvatarView;

    private View spinnerView;

    @UiThread
    public TreasureBoxMultiOneItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Fails with a message built from the description string if the layout has no view with
        // this id.
        view = Utils.findRequiredView(source, R.id.big_avatar, "field 'mBigAvatar' and method 'onClick'");
        target.mBigAvatar = Utils.castView(view, R.id.big_avatar, "field 'mBigAvatar'", RecyclerImageView.class);
        bigAvatarView = view;
        // DebouncingOnClickListener drops clicks that come right after another debounced click, so
        // a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.small_avatar, "field 'mSmallAvatar' and method 'onClick'");
        target.mSmallAvatar = Utils.castView(view, R.id.small_avatar, "field 'mSmallAvatar'", RecyclerImageView.class);
        smallAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.spinner, "field 'mSpinner' and method 'onClick'");
        target.mSpinner = Utils.castView(view, R.id.spinner, "field 'mSpinner'", TextView.class);
        spinnerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.blank, "method 'onClick'");
        blankView = view;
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
        // A second call finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBigAvatar = null;
        target.mSmallAvatar = null;
        target.mSpinner = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the holder.
        bigAvatarView.setOnClickListener(null);
        bigAvatarView = null;
        smallAvatarView.setOnClickListener(null);
        smallAvatarView = null;
        spinnerView.setOnClickListener(null);
        spinnerView = null;
        blankView.setOnClickListener(null);
        blankView = null;

        this.target = null;
    }
}
