/*
 * Finds the title, code text, icon button and text button of a gift-code row by id, and stores
 * them in GiftCodeItemHolder cast to their field types. A missing view or a type mismatch makes
 * the constructor throw. No listeners are attached here, because the holder sets up its own clicks
 * and tags. unbind sets the four fields to null and then target, so a second call throws.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class GiftCodeItemHolder_ViewBinding<T extends GiftCodeItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GiftCodeItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.code, "field 'mContent'", TextView.class);
    target.mMoreBtn1 = Utils.findRequiredViewAsType(source, R.id.more_btn1, "field 'mMoreBtn1'", ImageView.class);
    target.mMoreBtn2 = Utils.findRequiredViewAsType(source, R.id.more_btn2, "field 'mMoreBtn2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mContent = null;
    target.mMoreBtn1 = null;
    target.mMoreBtn2 = null;

    this.target = null;
  }
}
