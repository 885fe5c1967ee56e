/*
 * Connects BigPicActivity to its layout: the constructor finds image_gallery as a ViewPager and
 * stores it in the activity's mViewPager, and unbind clears that field and the stored target.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class BigPicActivity_ViewBinding<T extends BigPicActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BigPicActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.image_gallery, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // An earlier unbind left target null, so calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    this.target = null;
  }
}
