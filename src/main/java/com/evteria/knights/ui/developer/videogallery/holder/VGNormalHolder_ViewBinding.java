/*
 * Binds VGNormalHolder's banner, highlight and triangle views by id. Banner clicks go to its
 * onClick through a debouncing listener, which ignores clicks that follow another too closely.
 * unbind nulls the fields, removes the click listener, drops the target, and throws if called a
 * second time.
 */
package com.evteria.knights.ui.developer.videogallery.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class VGNormalHolder_ViewBinding<T extends VGNormalHolder> implements Unbinder {
  protected T target;

  private View bannerView;

  @UiThread
  public VGNormalHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, so a missing banner is reported
    // for both.
    view = Utils.findRequiredView(source, R.id.banner, "field 'mBanner' and method 'onClick'");
    target.mBanner = Utils.castView(view, R.id.banner, "field 'mBanner'", RecyclerImageView.class);
    // The banner view is kept so that unbind can remove its click listener later.
    bannerView = view;
    bannerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listener can call back into the holder.
        target.onClick(p0);
      }
    });
    target.mColorBg = Utils.findRequiredView(source, R.id.color_bg, "field 'mColorBg'");
    target.mUpperTriangle = Utils.findRequiredView(source, R.id.upper_triangle, "field 'mUpperTriangle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBanner = null;
    target.mColorBg = null;
    target.mUpperTriangle = null;

    // Removing the listener stops the banner from calling into a holder whose fields are now null.
    bannerView.setOnClickListener(null);
    bannerView = null;

    this.target = null;
  }
}
