/*
 * Connects the presenter's two image fields to views found by id in a source view, as ButterKnife
 * binders do, and sets them back to null on unbind.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class BigPicPresenter_ViewBinding<T extends BigPicPresenter> implements Unbinder {
  protected T target;

  @UiThread
  public BigPicPresenter_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has the wrong type, so a
    // layout missing either id fails at bind time.
    target.recyclerImageView = Utils.findRequiredViewAsType(source, R.id.preview_img, "field 'recyclerImageView'", RecyclerImageView.class);
    target.loadingImageView = Utils.findRequiredViewAsType(source, R.id.load_img, "field 'loadingImageView'", RecyclerImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerImageView = null;
    target.loadingImageView = null;

    this.target = null;
  }
}
