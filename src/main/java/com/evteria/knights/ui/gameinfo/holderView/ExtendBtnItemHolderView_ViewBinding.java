/*
 * Fills the blank and extendBtn fields of an ExtendBtnItemHolderView by id from the source view
 * and clears them on unbind. findRequiredView throws when an id is absent, so the layout must
 * contain both ids.
 */
package com.evteria.knights.ui.gameinfo.holderView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class ExtendBtnItemHolderView_ViewBinding<T extends ExtendBtnItemHolderView> implements Unbinder {
  protected T target;

  @UiThread
  public ExtendBtnItemHolderView_ViewBinding(T target, View source) {
    this.target = target;

    target.blank = Utils.findRequiredView(source, R.id.blank, "field 'blank'");
    target.extendBtn = Utils.findRequiredView(source, R.id.extend_btn, "field 'extendBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.blank = null;
    target.extendBtn = null;

    this.target = null;
  }
}
