/*
 * Binds the four views of a usage row into an AppUsageHolder's fields and clears them again on
 * unbind, which may run only once.
 */
package com.evteria.knights.useage.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class AppUsageHolder_ViewBinding<T extends AppUsageHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AppUsageHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with its quoted description if the row layout lacks the id or the view has
    // another type, so all four views must be present.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.app_avatar, "field 'mAvatar'", ImageView.class);
    target.mPackage = Utils.findRequiredViewAsType(source, R.id.app_package, "field 'mPackage'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.app_use_duration, "field 'mDuration'", TextView.class);
    target.mTs = Utils.findRequiredViewAsType(source, R.id.app_ts, "field 'mTs'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reads target before clearing it, so a repeated unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mPackage = null;
    target.mDuration = null;
    target.mTs = null;

    this.target = null;
  }
}
