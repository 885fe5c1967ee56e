/*
 * Puts the views of an evaluating-video list row into the holder's fields and connects five of
 * them to the holder's onClick, and unbind undoes all of it. The constructor finds each view by
 * resource id in the source view and casts it to the field's type. A missing id or a wrong type
 * makes the lookup throw, and the quoted field description appears in the message. This object
 * keeps the five clickable views in its own fields so unbind can remove their listeners. unbind
 * works once per binding; a second call finds target null and throws.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class EvaluatingVideoItemHolder_ViewBinding<T extends EvaluatingVideoItemHolder> implements Unbinder {
  /**
   * Holder whose fields get filled. unbind sets this to null, and that is how the binding is
   * marked as cleared.
   */
  protected T target;

  private View viewAvatar;

  private View viewVideoArea;

  private View viewCommentTitle;

  private View viewReplyTv;

  private View viewLikeTv;

  @UiThread
  public EvaluatingVideoItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // This local is reused for each clickable view. The assignment inside findRequiredView keeps
    // the found view, so it can be stored and given a listener after castView's result goes into
    // the field.
    View view;
    target.avatar = Utils.castView(view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClick'"), R.id.avatar, "field 'avatar'", RecyclerImageView.class);
    viewAvatar = view;
    // DebouncingOnClickListener ignores a tap that follows another debounced tap before the main
    // thread runs again, so quick repeat taps reach onClick once. All five views forward to the
    // same target.onClick, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'cert'", ImageView.class);
    target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
    target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
    target.mVideoArea = Utils.castView(view = Utils.findRequiredView(source, R.id.video_area, "field 'mVideoArea' and method 'onClick'"), R.id.video_area, "field 'mVideoArea'", ViewGroup.class);
    viewVideoArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mVideoCover = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'mVideoCover'", RecyclerImageView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayBtn'", ImageView.class);
    target.commentTitle = Utils.castView(view = Utils.findRequiredView(source, R.id.comment_title, "field 'commentTitle' and method 'onClick'"), R.id.comment_title, "field 'commentTitle'", TextView.class);
    viewCommentTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTs = Utils.findRequiredViewAsType(source, R.id.ts, "field 'mTs'", TextView.class);
    target.replyTv = Utils.castView(view = Utils.findRequiredView(source, R.id.reply_tv, "field 'replyTv' and method 'onClick'"), R.id.reply_tv, "field 'replyTv'", TextView.class);
    viewReplyTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.likeTv = Utils.castView(view = Utils.findRequiredView(source, R.id.like_tv, "field 'likeTv' and method 'onClick'"), R.id.like_tv, "field 'likeTv'", TextView.class);
    viewLikeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // bottomLine is stored as a plain View, so no cast is needed.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or any unbind after clearing, throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.cert = null;
    target.mHonorView = null;
    target.mHonorName = null;
    target.name = null;
    target.duration = null;
    target.score = null;
    target.mVideoArea = null;
    target.mVideoCover = null;
    target.mPlayBtn = null;
    target.commentTitle = null;
    target.mTs = null;
    target.replyTv = null;
    target.likeTv = null;
    target.bottomLine = null;

    // Listeners are removed through the views stored here because the target's fields were set to
    // null just above. Removing a listener also drops the anonymous class's reference to target.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewVideoArea.setOnClickListener(null);
    viewVideoArea = null;
    viewCommentTitle.setOnClickListener(null);
    viewCommentTitle = null;
    viewReplyTv.setOnClickListener(null);
    viewReplyTv = null;
    viewLikeTv.setOnClickListener(null);
    viewLikeTv = null;

    // target is cleared last so that the guard above rejects any later call.
    this.target = null;
  }
}
