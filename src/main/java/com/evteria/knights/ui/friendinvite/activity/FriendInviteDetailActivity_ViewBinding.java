/*
 * Connects FriendInviteDetailActivity's recycler view, empty cover and click handler to its
 * layout. The empty cover is bound both as a field and as a click source, so one lookup fills the
 * field and installs the debounced listener; the back button only gets the listener. unbind clears
 * the fields and listeners once and throws if called a second time.
 */
package com.evteria.knights.ui.friendinvite.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class FriendInviteDetailActivity_ViewBinding<T extends FriendInviteDetailActivity> implements Unbinder {
  protected T target;

  private View viewTitleBackBtn;

  private View viewEmptyCover;

  @UiThread
  public FriendInviteDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The quoted description names both uses, so a missing empty_cover view is reported for both
    // the field and the method.
    view = Utils.findRequiredView(source, R.id.empty_cover, "field 'mEmptyCover' and method 'onClick'");
    target.mEmptyCover = view;
    viewEmptyCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_back_btn, "method 'onClick'");
    viewTitleBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mEmptyCover = null;

    viewEmptyCover.setOnClickListener(null);
    viewEmptyCover = null;
    viewTitleBackBtn.setOnClickListener(null);
    viewTitleBackBtn = null;

    this.target = null;
  }
}
