/*
 * Connects DurationRankUserListActivity to its layout. The constructor fills the activity's four
 * view fields and sets click listeners on the empty cover and the back button, both forwarding to
 * the activity's onClick. unbind clears the fields, removes both listeners and drops the target,
 * so a second unbind throws.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.view.FriendInviteTitleBar;

public class DurationRankUserListActivity_ViewBinding<T extends DurationRankUserListActivity> implements Unbinder {
  protected T target;

  /**
   * The back button has no field on the activity, so it is kept here only so that unbind can
   * detach its listener.
   */
  private View titleBackBtnView;

  private View emptyCoverView;

  @UiThread
  public DurationRankUserListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FriendInviteTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the click binding, and the text names both in the error
    // raised for a missing view.
    view = Utils.findRequiredView(source, R.id.empty_cover, "field 'mEmptyCover' and method 'onClick'");
    target.mEmptyCover = view;
    emptyCoverView = view;
    // The debouncing listener ignores a click that arrives before it re-enables itself, so a quick
    // double tap on the cover does not send two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEmptyHint = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'mEmptyHint'", TextView.class);
    // Bound only for clicks; the activity keeps no reference to this button.
    view = Utils.findRequiredView(source, R.id.title_back_btn, "method 'onClick'");
    titleBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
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
    target.mEmptyHint = null;

    // Removing the listeners also drops their reference to the activity, which each doClick holds
    // through target.
    emptyCoverView.setOnClickListener(null);
    emptyCoverView = null;
    titleBackBtnView.setOnClickListener(null);
    titleBackBtnView = null;

    this.target = null;
  }
}
