/*
 * ButterKnife binding for FeedbackTitleBar: the constructor looks up the back button and title
 * views in source by id, failing if either is missing or of the wrong type, and stores them in the
 * bar's fields. unbind nulls those fields again.
 */
package com.evteria.knights.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class FeedbackTitleBar_ViewBinding<T extends FeedbackTitleBar> implements Unbinder {
  protected T target;

  @UiThread
  public FeedbackTitleBar_ViewBinding(T target, View source) {
    this.target = target;

    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.title_back_btn, "field 'mBackBtn'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared right after this check, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackBtn = null;
    target.mTitleTv = null;
  }
}
