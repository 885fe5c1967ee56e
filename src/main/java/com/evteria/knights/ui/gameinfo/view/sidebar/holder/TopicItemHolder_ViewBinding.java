/*
 * Butter Knife binding for TopicItemHolder: the constructor finds the topic text view in the row
 * by id and assigns it to the holder's field, and unbind clears that field and drops the target.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class TopicItemHolder_ViewBinding<T extends TopicItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TopicItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopicTv = Utils.findRequiredViewAsType(source, R.id.topic_tv, "field 'mTopicTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets the target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopicTv = null;

    this.target = null;
  }
}
