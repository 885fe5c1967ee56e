/*
 * Looks up the views of a row with two knight entries and a show-all button inside the given
 * source view, and stores them into the holder's fields so the holder can use them directly. The
 * left area, the right area and the show-all button also get a click listener that forwards to the
 * holder's onClick. Their View references are kept here only so unbind can detach those listeners.
 * Construction binds everything at once, and unbind reverses it and may run only once per binding.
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

public class TavernPlayerKnightsHolder_ViewBinding<T extends TavernPlayerKnightsHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on this view; the same holds for the two
   * fields below.
   */
  private View leftAreaView;

  private View rightAreaView;

  private View showAllButtonView;

  @UiThread
  public TavernPlayerKnightsHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws with the quoted description when the id is absent from source, and
    // castView does the same when the view is not the requested type, so a layout missing any of
    // these ids cannot be bound.
    view = Utils.findRequiredView(source, R.id.left_area, "field 'mLeftArea' and method 'onClick'");
    target.mLeftArea = Utils.castView(view, R.id.left_area, "field 'mLeftArea'", ViewGroup.class);
    leftAreaView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-arms, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mAvatarLeft = Utils.findRequiredViewAsType(source, R.id.avatar_left, "field 'mAvatarLeft'", RecyclerImageView.class);
    target.mCertLeft = Utils.findRequiredViewAsType(source, R.id.cert_left, "field 'mCertLeft'", ImageView.class);
    target.mNameLeft = Utils.findRequiredViewAsType(source, R.id.name_left, "field 'mNameLeft'", TextView.class);
    target.mDescLeft = Utils.findRequiredViewAsType(source, R.id.desc_left, "field 'mDescLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_area, "field 'mRightArea' and method 'onClick'");
    target.mRightArea = Utils.castView(view, R.id.right_area, "field 'mRightArea'", ViewGroup.class);
    rightAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mAvatarRight = Utils.findRequiredViewAsType(source, R.id.avatar_right, "field 'mAvatarRight'", RecyclerImageView.class);
    target.mCertRight = Utils.findRequiredViewAsType(source, R.id.cert_right, "field 'mCertRight'", ImageView.class);
    target.mNameRight = Utils.findRequiredViewAsType(source, R.id.name_right, "field 'mNameRight'", TextView.class);
    target.mDescRight = Utils.findRequiredViewAsType(source, R.id.desc_right, "field 'mDescRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_all_btn, "field 'mShowAllBtn' and method 'onClick'");
    target.mShowAllBtn = Utils.castView(view, R.id.show_all_btn, "field 'mShowAllBtn'", TextView.class);
    showAllButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the holder's references to its views.
    target.mLeftArea = null;
    target.mAvatarLeft = null;
    target.mCertLeft = null;
    target.mNameLeft = null;
    target.mDescLeft = null;
    target.mRightArea = null;
    target.mAvatarRight = null;
    target.mCertRight = null;
    target.mNameRight = null;
    target.mDescRight = null;
    target.mShowAllBtn = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the holder reachable.
    leftAreaView.setOnClickListener(null);
    leftAreaView = null;
    rightAreaView.setOnClickListener(null);
    rightAreaView = null;
    showAllButtonView.setOnClickListener(null);
    showAllButtonView = null;

    // Cleared last so the check at the top of unbind sees this binding as spent.
    this.target = null;
  }
}
