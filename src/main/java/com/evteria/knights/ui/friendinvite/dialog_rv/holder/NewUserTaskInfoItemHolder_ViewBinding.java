/*
 * Sets and clears the holder's mTxt field by hand, in the ButterKnife Unbinder style. The
 * constructor looks up R.id.txt in the source view and fails if it is missing or not a TextView;
 * unbind nulls the field.
 */
package com.evteria.knights.ui.friendinvite.dialog_rv.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class NewUserTaskInfoItemHolder_ViewBinding<T extends NewUserTaskInfoItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NewUserTaskInfoItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTxt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'mTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTxt = null;

    this.target = null;
  }
}
