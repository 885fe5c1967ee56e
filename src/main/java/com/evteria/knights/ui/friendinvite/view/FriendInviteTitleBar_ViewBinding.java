/*
 * Fills the three FriendInviteTitleBar view fields from a source view by id and clears them again
 * on unbind.
 */
package com.evteria.knights.ui.friendinvite.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class FriendInviteTitleBar_ViewBinding<T extends FriendInviteTitleBar> implements Unbinder {
  protected T target;

  @UiThread
  public FriendInviteTitleBar_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, naming the
    // field in the message.
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.title_back_btn, "field 'mBackBtn'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mMyRawards = Utils.findRequiredViewAsType(source, R.id.my_rawards, "field 'mMyRawards'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mMyRawards = null;

    this.target = null;
  }
}
