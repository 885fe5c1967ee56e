/*
 * Connects TavernPlayersActivity's annotated view fields and its back-button handler to views in
 * the inflated layout, and undoes that on unbind. The constructor is reached through
 * ButterKnife.bind in the activity. It fills the three fields and installs a debouncing click
 * listener on btn_back that calls the activity's onClick.
 */
package com.evteria.knights.ui.tavern.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.view.BackTitleBar;

public class TavernPlayersActivity_ViewBinding<T extends TavernPlayersActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener; btn_back has no field on the activity.
   */
  private View btnBackView;

  @UiThread
  public TavernPlayersActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field or method, if the id is missing or the
    // view has the wrong type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", BackTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind stops here instead of touching the views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;

    // Clearing the listener drops the view's path to the listener, which captures the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
