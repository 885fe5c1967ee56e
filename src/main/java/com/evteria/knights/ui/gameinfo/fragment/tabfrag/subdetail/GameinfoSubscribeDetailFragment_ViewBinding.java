/*
 * Looks up the fragment's recycler view and empty cover by id in the inflated root, and clears
 * both fields on unbind.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class GameinfoSubscribeDetailFragment_ViewBinding<T extends GameinfoSubscribeDetailFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GameinfoSubscribeDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given class. The message names the
    // field so a layout mismatch is easy to trace.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptycover = Utils.findRequiredViewAsType(source, R.id.empty_cover, "field 'mEmptycover'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mEmptycover = null;

    this.target = null;
  }
}
