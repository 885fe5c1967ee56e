/*
 * Binds the one text view of an EvaluatingTxtHolder and clears it again on unbind. A missing or
 * mistyped txt view throws during construction.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class EvaluatingTxtHolder_ViewBinding<T extends EvaluatingTxtHolder> implements Unbinder {
    protected T target;

    @UiThread
    public EvaluatingTxtHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTxt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'mTxt'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target is cleared after the field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTxt = null;

        this.target = null;

    }
}
