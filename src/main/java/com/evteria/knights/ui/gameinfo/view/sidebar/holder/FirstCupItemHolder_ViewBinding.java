/*
 * Assigns FirstCupItemHolder's avatar image and name text from the views with ids avatar and name,
 * and nulls both on unbind.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class FirstCupItemHolder_ViewBinding<T extends FirstCupItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FirstCupItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The avatar must be the RecyclerImageView class, not just any ImageView, or the typed lookup
    // fails.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once target is null, a repeat unbind throws here rather than reaching the field writes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mName = null;

    this.target = null;
  }
}
