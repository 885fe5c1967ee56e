/*
 * Fills the two view fields of a DurationRankItemHolder from its item view and clears them again
 * on unbind. The constructor looks up each view by id and type and fails if one is missing. unbind
 * nulls the fields and the stored target, so a second unbind throws.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class DurationRankItemHolder_ViewBinding<T extends DurationRankItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DurationRankItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.myDuration = Utils.findRequiredViewAsType(source, R.id.my_duration, "field 'myDuration'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.myDuration = null;
        target.recyclerView = null;

        this.target = null;
    }
}
