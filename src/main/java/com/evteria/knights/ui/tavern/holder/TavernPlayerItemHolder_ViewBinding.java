/*
 * Finds the player holder's six views in the item view, with avatar, cert badge, name, rank text,
 * honor icon and honor name, and stores them in its fields. unbind sets all six fields to null
 * again. The constructor must run before unbind, and unbind may be called only once.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class TavernPlayerItemHolder_ViewBinding<T extends TavernPlayerItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TavernPlayerItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing or has a different view type, and the quoted
    // field name is used to report it.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
    target.mCert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'mCert'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
    target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mCert = null;
    target.mName = null;
    target.mDesc = null;
    target.mHonorView = null;
    target.mHonorName = null;

    this.target = null;
  }
}
