/*
 * Wires the label view of a PrizeItemItemHolder to its prize field. The constructor throws if
 * R.id.prize is missing or is not a TextView. unbind clears the field and then the target, so any
 * later call throws IllegalStateException.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class PrizeItemItemHolder_ViewBinding<T extends PrizeItemItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public PrizeItemItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.prize = Utils.findRequiredViewAsType(source, R.id.prize, "field 'prize'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.prize = null;

        this.target = null;
    }
}
