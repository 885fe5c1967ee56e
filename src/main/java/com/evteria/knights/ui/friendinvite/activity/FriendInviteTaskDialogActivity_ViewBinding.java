/*
 * Connects the views of a FriendInviteTaskDialogActivity to its fields and click handler, then
 * undoes that link. The constructor finds each required view in source, assigns seven of them to
 * activity fields and attaches a debouncing listener to five, each forwarding to the activity's
 * single onClick. The five clickable views are kept in private fields so unbind can remove their
 * listeners, and unbind may run only once after construction.
 */
package com.evteria.knights.ui.friendinvite.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class FriendInviteTaskDialogActivity_ViewBinding<T extends FriendInviteTaskDialogActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  private View certAvatarView;

  private View okBtnView;

  private View transAreaView;

  private View displayAreaView;

  private View closeBtnView;

  @UiThread
  public FriendInviteTaskDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mTaskIntro = Utils.findRequiredViewAsType(source, R.id.task_intro, "field 'mTaskIntro'", TextView.class);
    // findRequiredView throws, naming the described field and method, when source lacks
    // cert_avatar, so a mismatched layout fails here rather than later on a null field.
    view = Utils.findRequiredView(source, R.id.cert_avatar, "field 'mCertAvatar' and method 'onClick'");
    target.mCertAvatar = Utils.castView(view, R.id.cert_avatar, "field 'mCertAvatar'", RecyclerImageView.class);
    certAvatarView = view;
    // DebouncingOnClickListener ignores clicks that follow each other too closely, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTaskType = Utils.findRequiredViewAsType(source, R.id.task_type, "field 'mTaskType'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTs = Utils.findRequiredViewAsType(source, R.id.ts, "field 'mTs'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'mOkBtn' and method 'onClick'");
    target.mOkBtn = Utils.castView(view, R.id.ok_btn, "field 'mOkBtn'", TextView.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // trans_area, display_area and close_btn are click sources only, so no activity field is
    // assigned for them.
    view = Utils.findRequiredView(source, R.id.trans_area, "method 'onClick'");
    transAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_area, "method 'onClick'");
    displayAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onClick'");
    closeBtnView = view;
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
    target.mTitleTv = null;
    target.mTaskIntro = null;
    target.mCertAvatar = null;
    target.mTaskType = null;
    target.mRecyclerView = null;
    target.mTs = null;
    target.mOkBtn = null;

    // Listeners are detached before the references are dropped so the views stop calling into the
    // activity.
    certAvatarView.setOnClickListener(null);
    certAvatarView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    transAreaView.setOnClickListener(null);
    transAreaView = null;
    displayAreaView.setOnClickListener(null);
    displayAreaView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;

    // Cleared last, so the null check at the start of unbind rejects any later call.
    this.target = null;
  }
}
