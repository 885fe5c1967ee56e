/*
 * Ties a TavernCommentBtn's mTxt to the TextView with id R.id.txt inside the source view, and
 * throws if it is missing or is not a TextView; unbind clears the field and then the target.
 */
package com.evteria.knights.ui.tavern.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class TavernCommentBtn_ViewBinding<T extends TavernCommentBtn> implements Unbinder {
  protected T target;

  @UiThread
  public TavernCommentBtn_ViewBinding(T target, View source) {
    this.target = target;

    target.mTxt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'mTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed per binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTxt = null;

    this.target = null;
  }
}
