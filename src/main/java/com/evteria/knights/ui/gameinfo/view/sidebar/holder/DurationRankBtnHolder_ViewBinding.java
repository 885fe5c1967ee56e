/*
 * Looks up DurationRankBtnHolder's one TextView under the sub_txt id, nulls it on unbind, and
 * refuses a second unbind with an exception.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class DurationRankBtnHolder_ViewBinding<T extends DurationRankBtnHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DurationRankBtnHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The field is named mTxt, but the lookup goes by the sub_txt id, so the layout must contain
    // that id as a TextView.
    target.mTxt = Utils.findRequiredViewAsType(source, R.id.sub_txt, "field 'mTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTxt = null;

    this.target = null;
  }
}
