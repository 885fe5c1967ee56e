/*
 * Connects a FriendInviteUserListActivity to its title bar, list and empty cover, and routes
 * clicks on the empty cover and the back button to the activity's onClick through debouncing
 * listeners. The two click sources are remembered so unbind can detach their listeners. unbind
 * clears the activity's fields and then its own target, so a second call throws.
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
import com.evteria.knights.ui.friendinvite.view.FriendInviteTitleBar;

public class FriendInviteUserListActivity_ViewBinding<T extends FriendInviteUserListActivity> implements Unbinder {
  protected T target;

  private View emptyCoverView;

  private View titleBackBtnView;

  @UiThread
  public FriendInviteUserListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FriendInviteTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // empty_cover is needed both as a field and as a click source; it is stored as a plain View,
    // so no cast is made.
    view = Utils.findRequiredView(source, R.id.empty_cover, "field 'mEmptyCover' and method 'onClick'");
    target.mEmptyCover = view;
    emptyCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // title_back_btn has no field in the activity, only a click route.
    view = Utils.findRequiredView(source, R.id.title_back_btn, "method 'onClick'");
    titleBackBtnView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mEmptyCover = null;

    emptyCoverView.setOnClickListener(null);
    emptyCoverView = null;
    titleBackBtnView.setOnClickListener(null);
    titleBackBtnView = null;

    this.target = null;
  }
}
