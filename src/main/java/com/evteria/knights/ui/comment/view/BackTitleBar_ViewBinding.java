/*
 * Fills BackTitleBar's four bound fields from the view tree under source, and unbind clears them
 * again. If a required view is missing or has the wrong type, the constructor throws with the
 * field named in its message.
 */
package com.evteria.knights.ui.comment.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class BackTitleBar_ViewBinding<T extends BackTitleBar> implements Unbinder {
  protected T target;

  @UiThread
  public BackTitleBar_ViewBinding(T target, View source) {
    this.target = target;

    target.mBackTv = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBackTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'mRightTv'", TextView.class);
    target.mShareBtn = Utils.findRequiredView(source, R.id.share_btn, "field 'mShareBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackTv = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mShareBtn = null;

    this.target = null;
  }
}
