/*
 * Binds MKNormalHolder's four view fields to children of the source view by id, and clears them
 * again. The constructor fails through Utils when a required view is missing or has the wrong
 * type. unbind nulls every field and then drops the target.
 */
package com.evteria.knights.ui.developer.makers.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class MKNormalHolder_ViewBinding<T extends MKNormalHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MKNormalHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The description string only labels the field in the error raised when the view cannot be
    // found or cast.
    target.mAvater = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvater'", RecyclerImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mCert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'mCert'", ImageView.class);
    target.mCertHint = Utils.findRequiredViewAsType(source, R.id.cert_hint, "field 'mCertHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvater = null;
    target.mName = null;
    target.mCert = null;
    target.mCertHint = null;

    this.target = null;
  }
}
