/*
 * Generated ButterKnife binder for SDIntroHolder. It assigns the description and hint views and
 * attaches a debounced click listener on the hint that calls the holder's onClick. unbind clears
 * both fields and the listener, and it throws if called a second time.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;

public class SDIntroHolder_ViewBinding<T extends SDIntroHolder> implements Unbinder {
    protected T target;

    private View viewExtendHint;

  @UiThread
  public SDIntroHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", ExtendTextView.class);
    view = Utils.findRequiredView(source, R.id.extend_hint, "field 'mExtendHint' and method 'onClick'");
    target.mExtendHint = Utils.castView(view, R.id.extend_hint, "field 'mExtendHint'", TextView.class);
    // Stored so unbind can later remove the listener from the same view.
    viewExtendHint = view;
    // The holder's forwarded performClick on the hint also reaches this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDesc = null;
    target.mExtendHint = null;

    viewExtendHint.setOnClickListener(null);
    viewExtendHint = null;

    this.target = null;
  }
}
