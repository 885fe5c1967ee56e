/*
 * Generated ButterKnife binder that assigns the title and recycler views of SDGameListHolder from
 * the row layout and clears them again in unbind; no click handling is wired.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class SDGameListHolder_ViewBinding<T extends SDGameListHolder> implements Unbinder {
    protected T target;

  @UiThread
  public SDGameListHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
      target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mTitle = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
