/*
 * Wires the nested list view of a PrizeItemHolder to mRecyclerView. The constructor fails if
 * R.id.recycler_view is missing or is not a GameInfoRecyclerView, and the holder needs this field
 * before it sets the layout manager and adapter. unbind clears the field and then the target, and
 * a second call throws.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.GameInfoRecyclerView;

public class PrizeItemHolder_ViewBinding<T extends PrizeItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public PrizeItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", GameInfoRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;

        this.target = null;
    }
}
