/*
 * Binds the fourteen view fields of the two-video row holder from the given source view and
 * attaches click forwarding to the two banners and two avatars. Those four listeners call the
 * holder's onClick with the tapped view, which then switches on its id. The heading, more button,
 * areas, badges and texts are bound without listeners. The four View fields exist so unbind can
 * detach exactly the listeners set here, and unbind clears both the holder's fields and this
 * object's state, so it can run only once.
 */
package com.evteria.knights.ui.tavern.holder;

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

public class TavernPlayerVideoHolder_ViewBinding<T extends TavernPlayerVideoHolder> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener set on this view; likewise for the other three
   * View fields.
   */
  private View bannerLeftView;

  private View avatarLeftView;

  private View bannerRightView;

  private View avatarRightView;

  @UiThread
  public TavernPlayerVideoHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The heading and more button are bound as plain View, so any view type with these ids is
    // accepted.
    target.mTitle = Utils.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mMoreBtn = Utils.findRequiredView(source, R.id.more_btn, "field 'mMoreBtn'");
    target.mLeftArea = Utils.findRequiredViewAsType(source, R.id.left_area, "field 'mLeftArea'", ViewGroup.class);
    // Lookup and cast are split so the same View instance gets both the typed field and the
    // listener; a missing id, or a view that is not a RecyclerImageView, throws with the quoted
    // description.
    view = Utils.findRequiredView(source, R.id.banner_left, "field 'mBannerLeft' and method 'onClick'");
    target.mBannerLeft = Utils.castView(view, R.id.banner_left, "field 'mBannerLeft'", RecyclerImageView.class);
    bannerLeftView = view;
    // Debounced, so repeated taps before the listener re-arms reach onClick once; onClick tells
    // banners and avatars apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_left, "field 'mAvatarLeft' and method 'onClick'");
    target.mAvatarLeft = Utils.castView(view, R.id.avatar_left, "field 'mAvatarLeft'", RecyclerImageView.class);
    avatarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mCertLeft = Utils.findRequiredViewAsType(source, R.id.cert_left, "field 'mCertLeft'", ImageView.class);
    target.mNameLeft = Utils.findRequiredViewAsType(source, R.id.name_left, "field 'mNameLeft'", TextView.class);
    target.mDescLeft = Utils.findRequiredViewAsType(source, R.id.desc_left, "field 'mDescLeft'", TextView.class);
    // The right area has no listener here, unlike its banner and avatar children.
    target.mRightArea = Utils.findRequiredViewAsType(source, R.id.right_area, "field 'mRightArea'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.banner_right, "field 'mBannerRight' and method 'onClick'");
    target.mBannerRight = Utils.castView(view, R.id.banner_right, "field 'mBannerRight'", RecyclerImageView.class);
    bannerRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_right, "field 'mAvatarRight' and method 'onClick'");
    target.mAvatarRight = Utils.castView(view, R.id.avatar_right, "field 'mAvatarRight'", RecyclerImageView.class);
    avatarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mCertRight = Utils.findRequiredViewAsType(source, R.id.cert_right, "field 'mCertRight'", ImageView.class);
    target.mNameRight = Utils.findRequiredViewAsType(source, R.id.name_right, "field 'mNameRight'", TextView.class);
    target.mDescRight = Utils.findRequiredViewAsType(source, R.id.desc_right, "field 'mDescRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling all fourteen fields drops the holder's references to the row's views.
    target.mTitle = null;
    target.mMoreBtn = null;
    target.mLeftArea = null;
    target.mBannerLeft = null;
    target.mAvatarLeft = null;
    target.mCertLeft = null;
    target.mNameLeft = null;
    target.mDescLeft = null;
    target.mRightArea = null;
    target.mBannerRight = null;
    target.mAvatarRight = null;
    target.mCertRight = null;
    target.mNameRight = null;
    target.mDescRight = null;

    // Each listener captures target, so detaching it stops the views from keeping the holder
    // reachable.
    bannerLeftView.setOnClickListener(null);
    bannerLeftView = null;
    avatarLeftView.setOnClickListener(null);
    avatarLeftView = null;
    bannerRightView.setOnClickListener(null);
    bannerRightView = null;
    avatarRightView.setOnClickListener(null);
    avatarRightView = null;

    // Set last so the check above sees this binding as cleared.
    this.target = null;
  }
}
