/*
 * Connects an AppUsageActivity to its layout. The constructor fills mRecyclerView and routes
 * clicks on the back view to onClickBack, and unbind undoes both. unbind may run only once per
 * instance.
 */
package com.evteria.knights.useage.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class AppUsageActivity_ViewBinding<T extends AppUsageActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public AppUsageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the layout lacks this id or the view found is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClickBack'");
    // The back view is kept so unbind can remove its click listener later.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local before the field is cleared at the end.
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
