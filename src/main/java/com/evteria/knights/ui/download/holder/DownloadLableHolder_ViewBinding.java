/*
 * Assigns DownloadLableHolder's top line, label and clear views from the item view by id, failing
 * if any view is missing or has a different type; unbind sets them back to null.
 */
package com.evteria.knights.ui.download.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class DownloadLableHolder_ViewBinding<T extends DownloadLableHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DownloadLableHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.topLine = Utils.findRequiredView(source, R.id.top_line, "field 'topLine'");
    target.lable = Utils.findRequiredViewAsType(source, R.id.lable, "field 'lable'", TextView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws instead of being ignored; the holder reference is cleared last and
    // serves as the marker.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLine = null;
    target.lable = null;
    target.clear = null;

    this.target = null;
  }
}
