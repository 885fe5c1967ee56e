/*
 * Wires TopSortItemHolder to its layout. Four view fields are looked up by id, and the three text
 * views in the holder's @OnClick list each get a click listener that forwards to the holder's
 * onClick. Those clickable views are also kept in private fields, so unbind can detach their
 * listeners after clearing the holder's fields.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class TopSortItemHolder_ViewBinding<T extends TopSortItemHolder> implements Unbinder {
    @UiThread
    public TopSortItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The same found view fills the holder field and, kept as filterView, receives the
        // listener. The description names both the field and the method that need it.
        target.mFilterTv = Utils.castView((view = Utils.findRequiredView(source, R.id.filter_tv, "field 'mFilterTv' and method 'onClick'")), R.id.filter_tv, "field 'mFilterTv'", TextView.class);
        filterView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the re-enable it posts to
        // the main thread, so a burst of taps reaches onClick once. target is final because this
        // anonymous class captures it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // filter_iv gets no listener; only the three text views are clickable through this
        // binding.
        target.mFilterIv = Utils.findRequiredViewAsType(source, R.id.filter_iv, "field 'mFilterIv'", ImageView.class);
        target.mLatestTv = Utils.castView((view = Utils.findRequiredView(source, R.id.latest_tv, "field 'mLatestTv' and method 'onClick'")), R.id.latest_tv, "field 'mLatestTv'", TextView.class);
        latestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLikeTv = Utils.castView((view = Utils.findRequiredView(source, R.id.like_tv, "field 'mLikeTv' and method 'onClick'")), R.id.like_tv, "field 'mLikeTv'", TextView.class);
        likeView = view;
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
        this.target = null;

        target.mFilterTv = null;
        target.mFilterIv = null;
        target.mLatestTv = null;
        target.mLikeTv = null;

        // Listeners are detached after the holder fields are cleared, because these private copies
        // still hold the views.
        filterView.setOnClickListener(null);
        filterView = null;
        latestView.setOnClickListener(null);
        latestView = null;
        likeView.setOnClickListener(null);
        likeView = null;
    }

    protected T target;

    private View filterView;
    private View latestView;
    private View likeView;
}
