/*
 * Wires the label of a SupportsHolder to supportTv. The constructor throws if R.id.support is
 * missing or is not a TextView. unbind clears the field and then the target, and calling it again
 * throws IllegalStateException.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class SupportsHolder_ViewBinding<T extends SupportsHolder> implements Unbinder {
    protected T target;

    @UiThread
    public SupportsHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.supportTv = Utils.findRequiredViewAsType(source, R.id.support, "field 'supportTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.supportTv = null;

        this.target = null;
    }
}
