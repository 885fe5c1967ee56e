/*
 * Connects BtnItemHolder's four view fields to the views with matching ids under a source view,
 * and clears them again on unbind.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class BtnItemHolder_ViewBinding<T extends BtnItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BtnItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once when the id is absent from the layout or the view is
    // not of the named class, and the quoted field name goes into that error.
    target.mLeftImg = Utils.findRequiredViewAsType(source, R.id.left_img, "field 'mLeftImg'", ImageView.class);
    target.mTxt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'mTxt'", TextView.class);
    target.mRedPoint = Utils.findRequiredViewAsType(source, R.id.red_point, "field 'mRedPoint'", TextView.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, after target was cleared, throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftImg = null;
    target.mTxt = null;
    target.mRedPoint = null;
    target.mArrow = null;

    this.target = null;
  }
}
