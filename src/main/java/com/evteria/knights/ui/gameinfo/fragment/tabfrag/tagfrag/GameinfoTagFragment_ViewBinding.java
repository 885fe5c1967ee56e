/*
 * Binds the fragment's list and empty cover views from the inflated layout by id, failing with the
 * field name if a view is missing or of another type. unbind clears both fields and the target,
 * and a second call throws because the target is already null.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.tagfrag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class GameinfoTagFragment_ViewBinding<T extends GameinfoTagFragment> implements Unbinder {
    protected T target;

    @UiThread
    public GameinfoTagFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptycover = Utils.findRequiredViewAsType(source, R.id.empty_cover, "field 'mEmptycover'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mRecyclerView = null;
        target.mEmptycover = null;

        this.target = null;
    }
}
