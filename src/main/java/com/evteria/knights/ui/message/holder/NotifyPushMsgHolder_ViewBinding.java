/*
 * Fills the five view fields of a NotifyPushMsgHolder from its row and clears them again. The
 * constructor finds each view by id and casts the text and image views to their field types,
 * setting no click listeners. unbind nulls every field and then target, so it succeeds only once.
 */
package com.evteria.knights.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class NotifyPushMsgHolder_ViewBinding <T extends NotifyPushMsgHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NotifyPushMsgHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.notifyAvatar = Utils.findRequiredViewAsType(source, R.id.notify_avatar, "field 'notifyAvatar'", RecyclerImageView.class);
    target.notify = Utils.findRequiredViewAsType(source, R.id.notify, "field 'notify'", TextView.class);
    target.notifyDesc = Utils.findRequiredViewAsType(source, R.id.notify_desc, "field 'notifyDesc'", TextView.class);
    target.notifyTs = Utils.findRequiredViewAsType(source, R.id.notify_ts, "field 'notifyTs'", TextView.class);
    // bottomLine is a plain View, so it needs no cast.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notifyAvatar = null;
    target.notify = null;
    target.notifyDesc = null;
    target.notifyTs = null;
    target.bottomLine = null;

    this.target = null;
  }
}
