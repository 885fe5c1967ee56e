/*
 * Looks up the GameInfoRecyclerView of a PrizeItemHolderView by id, checks its class, and stores
 * it in the target; unbind sets it to null. A missing id or another view class makes the lookup
 * throw.
 */
package com.evteria.knights.ui.gameinfo.holderView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.GameInfoRecyclerView;

public class PrizeItemHolderView_ViewBinding<T extends PrizeItemHolderView> implements Unbinder {
  protected T target;

  @UiThread
  public PrizeItemHolderView_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", GameInfoRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed; the second finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
