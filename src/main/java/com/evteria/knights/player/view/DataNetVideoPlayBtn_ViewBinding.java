/*
 * Binding helper that fills the three view fields of a DataNetVideoPlayBtn from the inflated
 * layout and clears them again. A view missing from the layout makes the constructor fail with the
 * field name in the message.
 */
package com.evteria.knights.player.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class DataNetVideoPlayBtn_ViewBinding<T extends DataNetVideoPlayBtn> implements Unbinder {
  protected T target;

  @UiThread
  public DataNetVideoPlayBtn_ViewBinding(T target, View source) {
    this.target = target;

    target.mPlayNetDataBtn = Utils.findRequiredViewAsType(source, R.id.play_btn_net_data, "field 'mPlayNetDataBtn'", ViewGroup.class);
    target.mNetDataHint = Utils.findRequiredViewAsType(source, R.id.net_data_hint, "field 'mNetDataHint'", TextView.class);
    // Bound as a plain View with no type cast, matching the field's type.
    target.mPlayBtn = Utils.findRequiredView(source, R.id.play_btn_normal, "field 'mPlayBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlayNetDataBtn = null;
    target.mNetDataHint = null;
    target.mPlayBtn = null;

    this.target = null;
  }
}
