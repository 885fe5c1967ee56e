/*
 * Connects TavernSingleActivity's title bar and tavern button fields and its click handler to the
 * layout's views, and reverses that on unbind. Both tavern_btn and btn_back get a debouncing
 * listener that routes to the same onClick, which tells them apart by view id.
 */
package com.evteria.knights.ui.tavern.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.view.BackTitleBar;
import com.evteria.knights.ui.tavern.view.TavernCommentBtn;

public class TavernSingleActivity_ViewBinding<T extends TavernSingleActivity> implements Unbinder {
  protected T target;

  private View tavernBtnView;

  private View btnBackView;

  @UiThread
  public TavernSingleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", BackTitleBar.class);
    // tavern_btn is both a field and a click source, so it is looked up once as a plain View and
    // then cast. The cast throws with the quoted description if the view is not a
    // TavernCommentBtn.
    view = Utils.findRequiredView(source, R.id.tavern_btn, "field 'mTavernBtn' and method 'onClick'");
    target.mTavernBtn = Utils.castView(view, R.id.tavern_btn, "field 'mTavernBtn'", TavernCommentBtn.class);
    tavernBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Repeated unbind is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTavernBtn = null;

    // Both listeners are cleared so neither view keeps a path back to the activity.
    tavernBtnView.setOnClickListener(null);
    tavernBtnView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
