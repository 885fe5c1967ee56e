/*
 * Connects CommentItemHolder's view fields to the views in an inflated row, and clears them again,
 * implementing ButterKnife's Unbinder. The constructor looks up each id under the given source
 * view and assigns it to the matching field. unbind sets every field to null so the holder no
 * longer points into the view tree. Only field bindings happen here; this holder installs its
 * click handling itself in bindData.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.widget.RecyclerImageView;

public class CommentItemHolder_ViewBinding<T extends CommentItemHolder> implements Unbinder {
  /**
   * This is the holder whose fields are filled. It becomes null after unbind, which is how a
   * second unbind is detected.
   */
  protected T target;

  @UiThread
  public CommentItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has a different type. A layout missing any of these ids therefore cannot be bound.
    target.titleArea = Utils.findRequiredViewAsType(source, R.id.title_area, "field 'titleArea'", ViewGroup.class);
    target.titleRightArea = Utils.findRequiredViewAsType(source, R.id.title_right_area, "field 'titleRightArea'", ViewGroup.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.titleRightMoreImg = Utils.findRequiredViewAsType(source, R.id.title_right_more_btn, "field 'titleRightMoreImg'", ImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RecyclerImageView.class);
    target.cert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'cert'", ImageView.class);
    target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
    target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.commentTitle = Utils.findRequiredViewAsType(source, R.id.comment_title, "field 'commentTitle'", TextView.class);
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", ExtendTextView.class);
    target.extendHint = Utils.findRequiredViewAsType(source, R.id.extend_hint, "field 'extendHint'", TextView.class);
    target.replyTv = Utils.findRequiredViewAsType(source, R.id.reply_tv, "field 'replyTv'", TextView.class);
    target.likeTv = Utils.findRequiredViewAsType(source, R.id.like_tv, "field 'likeTv'", TextView.class);
    // bottomLine is declared as a plain View, so it is found without a type check.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.showAllTv = Utils.findRequiredViewAsType(source, R.id.show_all_btn, "field 'showAllTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleArea = null;
    target.titleRightArea = null;
    target.titleRight = null;
    target.titleRightMoreImg = null;
    target.avatar = null;
    target.cert = null;
    target.mHonorView = null;
    target.mHonorName = null;
    target.name = null;
    target.duration = null;
    target.score = null;
    target.commentTitle = null;
    target.commentContent = null;
    target.extendHint = null;
    target.replyTv = null;
    target.likeTv = null;
    target.bottomLine = null;
    target.showAllTv = null;

    // Clearing target last marks this binding as used up.
    this.target = null;
  }
}
