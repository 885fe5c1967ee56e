/*
 * Looks up the title and content TextViews of a TestingItemHolderView by id, checks their class,
 * and stores them in the target; unbind sets them to null. A missing id or another view class
 * makes the lookup throw, so the layout must match.
 */
package com.evteria.knights.ui.gameinfo.holderView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class TestingItemHolderView_ViewBinding<T extends TestingItemHolderView> implements Unbinder {
  protected T target;

  @UiThread
  public TestingItemHolderView_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.test_title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.test_content, "field 'mContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call throws because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mContent = null;

    this.target = null;
  }
}
