/*
 * Resolves the six views HolyCupItemHolder uses by id under the source view: the four cup texts,
 * the process text and the ProcessLine. unbind nulls all six.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.download.view.ProcessLine;

public class HolyCupItemHolder_ViewBinding<T extends HolyCupItemHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HolyCupItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, so the layout must
    // contain cup_1 to cup_4, process and process_line.
    target.mCup1 = Utils.findRequiredViewAsType(source, R.id.cup_1, "field 'mCup1'", TextView.class);
    target.mCup2 = Utils.findRequiredViewAsType(source, R.id.cup_2, "field 'mCup2'", TextView.class);
    target.mCup3 = Utils.findRequiredViewAsType(source, R.id.cup_3, "field 'mCup3'", TextView.class);
    target.mCup4 = Utils.findRequiredViewAsType(source, R.id.cup_4, "field 'mCup4'", TextView.class);
    target.mProcess = Utils.findRequiredViewAsType(source, R.id.process, "field 'mProcess'", TextView.class);
    // process_line must be the ProcessLine class from the download package for the typed lookup to
    // succeed.
    target.mProcessLine = Utils.findRequiredViewAsType(source, R.id.process_line, "field 'mProcessLine'", ProcessLine.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCup1 = null;
    target.mCup2 = null;
    target.mCup3 = null;
    target.mCup4 = null;
    target.mProcess = null;
    target.mProcessLine = null;

    this.target = null;
  }
}
