/*
 * Fills the four view fields of a FollowPushMsgHolder from its row and clears them again. The
 * constructor looks up each view by id and assigns it to the matching field without setting any
 * click listener. unbind nulls those fields and then its own target, so a second call throws.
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

public class FollowPushMsgHolder_ViewBinding<T extends FollowPushMsgHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FollowPushMsgHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.followAvatar = Utils.findRequiredViewAsType(source, R.id.follow_avatar, "field 'followAvatar'", RecyclerImageView.class);
    target.followMsg = Utils.findRequiredViewAsType(source, R.id.follow_msg, "field 'followMsg'", TextView.class);
    target.followTs = Utils.findRequiredViewAsType(source, R.id.follow_ts, "field 'followTs'", TextView.class);
    // bottomLine is declared as a plain View, so it is assigned without a cast.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this makes unbinding a one-time operation.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.followAvatar = null;
    target.followMsg = null;
    target.followTs = null;
    target.bottomLine = null;

    this.target = null;
  }
}
