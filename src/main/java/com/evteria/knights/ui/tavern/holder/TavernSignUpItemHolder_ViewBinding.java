/*
 * Connects a TavernSignUpItemHolder to its row layout: the constructor looks up six views by id,
 * casts them to TextView, stores them in the holder's fields and sends the sign-up button's clicks
 * to the holder's onClick. unbind reverses all of this and may run only once per binding object.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class TavernSignUpItemHolder_ViewBinding<T extends TavernSignUpItemHolder> implements Unbinder {
  protected T target;

  private View signUpBtnView;

  @UiThread
  public TavernSignUpItemHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mUploadSuccessHint = Utils.findRequiredViewAsType(source, R.id.upload_success_hint, "field 'mUploadSuccessHint'", TextView.class);
    View view;
    // A missing view makes the lookup throw, and the description text, which names both the field
    // and the click method, goes into the message.
    view = Utils.findRequiredView(source, R.id.sign_up_btn, "field 'mSignUpBtn' and method 'onClick'");
    target.mSignUpBtn = Utils.castView(view, R.id.sign_up_btn, "field 'mSignUpBtn'", TextView.class);
    // Kept here so that unbind can still detach the click listener after the holder's field has
    // been nulled.
    signUpBtnView = view;
    // The debouncing wrapper collapses rapid repeated taps into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCountDown = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'mCountDown'", TextView.class);
    target.mAccountingHint = Utils.findRequiredViewAsType(source, R.id.accounting_hint, "field 'mAccountingHint'", TextView.class);
    target.mPlayerCnt = Utils.findRequiredViewAsType(source, R.id.player_cnt, "field 'mPlayerCnt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mUploadSuccessHint = null;
    target.mSignUpBtn = null;
    target.mCountDown = null;
    target.mAccountingHint = null;
    target.mPlayerCnt = null;

    signUpBtnView.setOnClickListener(null);
    signUpBtnView = null;

    this.target = null;
  }
}
