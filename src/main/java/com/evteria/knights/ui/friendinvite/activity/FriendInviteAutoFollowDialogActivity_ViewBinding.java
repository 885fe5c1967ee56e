/*
 * Connects FriendInviteAutoFollowDialogActivity's annotated fields and click handler to its
 * layout. The constructor looks up five required views into the target's fields. It installs a
 * debouncing listener on four clickable views, and each listener forwards to the target's onClick.
 * It keeps those four views so that unbind can later detach the listeners and drop every
 * reference.
 */
package com.evteria.knights.ui.friendinvite.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class FriendInviteAutoFollowDialogActivity_ViewBinding<T extends FriendInviteAutoFollowDialogActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the listener it set; the same holds for the other three
   * view fields.
   */
  private View viewTransArea;

  private View viewDisplayArea;

  private View viewOkBtn;

  private View viewCloseBtn;

  @UiThread
  public FriendInviteAutoFollowDialogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails, with the quoted description in its message, when the id is
    // absent from the source view or the view has another type.
    target.mHi = Utils.findRequiredViewAsType(source, R.id.hi, "field 'mHi'", TextView.class);
    target.mAvatarLeft = Utils.findRequiredViewAsType(source, R.id.avatar_left, "field 'mAvatarLeft'", RecyclerImageView.class);
    target.mNameLeft = Utils.findRequiredViewAsType(source, R.id.name_left, "field 'mNameLeft'", TextView.class);
    target.mAvatarRight = Utils.findRequiredViewAsType(source, R.id.avatar_right, "field 'mAvatarRight'", RecyclerImageView.class);
    target.mNameRight = Utils.findRequiredViewAsType(source, R.id.name_right, "field 'mNameRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.trans_area, "method 'onClick'");
    viewTransArea = view;
    // DebouncingOnClickListener drops clicks that follow one it has already accepted until the
    // main thread runs its posted reset, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_area, "method 'onClick'");
    viewDisplayArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "method 'onClick'");
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onClick'");
    viewCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here because it finds target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHi = null;
    target.mAvatarLeft = null;
    target.mNameLeft = null;
    target.mAvatarRight = null;
    target.mNameRight = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // target after unbind.
    viewTransArea.setOnClickListener(null);
    viewTransArea = null;
    viewDisplayArea.setOnClickListener(null);
    viewDisplayArea = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewCloseBtn.setOnClickListener(null);
    viewCloseBtn = null;

    this.target = null;
  }
}
