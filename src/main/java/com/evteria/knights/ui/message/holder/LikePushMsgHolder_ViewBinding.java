/*
 * Fills the four view fields of a LikePushMsgHolder from its row and clears them again. Each view
 * is looked up by id and cast to its field's type, with no listeners attached here. unbind nulls
 * the fields and its target, and a repeat call throws.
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

public class LikePushMsgHolder_ViewBinding <T extends LikePushMsgHolder> implements Unbinder {
  protected T target;

  @UiThread
  public LikePushMsgHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.likeAvatar = Utils.findRequiredViewAsType(source, R.id.like_avatar, "field 'likeAvatar'", RecyclerImageView.class);
    target.likeName = Utils.findRequiredViewAsType(source, R.id.like_name, "field 'likeName'", TextView.class);
    target.likeTs = Utils.findRequiredViewAsType(source, R.id.like_ts, "field 'likeTs'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null after the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.likeAvatar = null;
    target.likeName = null;
    target.likeTs = null;
    target.content = null;

    this.target = null;
  }
}
