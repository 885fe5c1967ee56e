/*
 * Connects a holder to its inflated layout: the constructor finds the required recycler_view
 * inside source and stores it in the holder's mRecyclerView, failing if it is missing. unbind
 * clears that field and the stored target, and a second unbind throws IllegalStateException.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class TavernRankInfoListHolder_ViewBinding<T extends TavernRankInfoListHolder> implements Unbinder {
    protected T target;

    @UiThread
    public TavernRankInfoListHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;

        this.target = null;
    }
}
