/*
 * Connects FeedbackTypeView's two text fields and its click handler to the inflated layout. The
 * constructor looks up each required view by id, casts it to TextView, stores it on the target and
 * installs a debouncing listener that forwards taps to onClick. unbind undoes all of this once; a
 * second call throws.
 */
package com.evteria.knights.feedback.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class FeedbackTypeView_ViewBinding<T extends FeedbackTypeView> implements Unbinder {
  protected T target;

  private View viewLeft;

  private View viewRight;

  @UiThread
  public FeedbackTypeView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, naming the field and method in
    // its message.
    view = Utils.findRequiredView(source, R.id.left, "field 'mLeft' and method 'onClick'");
    target.mLeft = Utils.castView(view, R.id.left, "field 'mLeft'", TextView.class);
    viewLeft = view;
    // DebouncingOnClickListener drops rapid repeat taps before onClick sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.right, "field 'mRight' and method 'onClick'");
    target.mRight = Utils.castView(view, R.id.right, "field 'mRight'", TextView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clearing target last makes a repeated unbind hit the IllegalStateException above.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeft = null;
    target.mRight = null;

    // Listeners are removed so the views no longer call back into the target after unbinding.
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;

    this.target = null;
  }
}
