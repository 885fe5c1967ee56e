/*
 * Fills PreviewLandscapeSingleHolder's preview field by id, cast to RecyclerImageView, and sets it
 * to null in unbind. A missing view makes the constructor throw. A second unbind throws because
 * target is already null.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class PreviewLandscapeSingleHolder_ViewBinding<T extends PreviewLandscapeSingleHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PreviewLandscapeSingleHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", RecyclerImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.preview = null;

    this.target = null;
  }
}
