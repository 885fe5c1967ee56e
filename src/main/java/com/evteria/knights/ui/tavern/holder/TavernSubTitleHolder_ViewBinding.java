/*
 * Ties a TavernSubTitleHolder's mTitle to the TextView with id R.id.title in the row, and throws
 * if that view is absent or of another type; unbind clears the field and then the target.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class TavernSubTitleHolder_ViewBinding<T extends TavernSubTitleHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TavernSubTitleHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;

    this.target = null;
  }
}
