/*
 * Binds WeekChampionItemHolder's inner RecyclerView by id and sends clicks on the more view to the
 * holder's onClick. unbind clears the field, removes the listener and drops the holder.
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class WeekChampionItemHolder_ViewBinding<T extends WeekChampionItemHolder> implements Unbinder {
    protected T target;

    private View viewMore;

    @UiThread
    public WeekChampionItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

        // The description names the method, so a missing more view reports which binding needed
        // it.
        viewMore = Utils.findRequiredView(source, R.id.more, "method 'onClick'");
        viewMore.setOnClickListener(new DebouncingOnClickListener() {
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
        // A second call throws, because the null target marks the binding as cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRecyclerView = null;

        viewMore.setOnClickListener(null);
        viewMore = null;

        this.target = null;
    }
}
