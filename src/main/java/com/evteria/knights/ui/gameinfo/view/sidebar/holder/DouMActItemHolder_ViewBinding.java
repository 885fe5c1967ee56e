/*
 * Binds the single topic TextView of DouMActItemHolder by id and releases it on unbind, in the
 * same way as the other bindings in this package.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class DouMActItemHolder_ViewBinding<T extends DouMActItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DouMActItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopicTv = Utils.findRequiredViewAsType(source, R.id.topic_tv, "field 'mTopicTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopicTv = null;

    this.target = null;
  }
}
