/*
 * Fills ExtendBtnItemHolder's blank and extendBtn fields from the row view by id, as plain Views,
 * and clears them in unbind. A missing id makes the constructor throw. A second unbind throws
 * because target is already null.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class ExtendBtnItemHolder_ViewBinding<T extends ExtendBtnItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ExtendBtnItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.blank = Utils.findRequiredView(source, R.id.blank, "field 'blank'");
    target.extendBtn = Utils.findRequiredView(source, R.id.extend_btn, "field 'extendBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.blank = null;
    target.extendBtn = null;

    this.target = null;
  }
}
