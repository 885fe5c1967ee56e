/*
 * Finds the banner holder's two views in the item view and stores them in its fields. unbind later
 * sets those fields to null. The constructor must run before unbind, and unbind works only once.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class TavernBannerItemHolder_ViewBinding<T extends TavernBannerItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TavernBannerItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBanner = Utils.findRequiredViewAsType(source, R.id.top_banner, "field 'mTopBanner'", RecyclerImageView.class);
    target.mTavernH5 = Utils.findRequiredViewAsType(source, R.id.tavern_h5, "field 'mTavernH5'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second unbind call fails here instead of quietly
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBanner = null;
    target.mTavernH5 = null;

    this.target = null;
  }
}
