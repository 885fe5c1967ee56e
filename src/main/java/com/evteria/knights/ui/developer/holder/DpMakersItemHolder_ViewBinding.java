/*
 * Assigns DpMakersItemHolder's RecyclerView field from the item view by id, failing if it is
 * absent or not a RecyclerView; unbind clears it and throws if run a second time.
 */
package com.evteria.knights.ui.developer.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class DpMakersItemHolder_ViewBinding<T extends DpMakersItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DpMakersItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the field drops the holder's reference to the view tree.
        target.mRecyclerView = null;

        this.target = null;
    }
}
