/*
 * Fills DpEmptyItemHolder's three view fields from the item view by id. Each lookup is required,
 * so a missing id fails at binding time, and unbind nulls the fields and marks the binding
 * cleared.
 */
package com.evteria.knights.ui.developer.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class DpEmptyItemHolder_ViewBinding<T extends DpEmptyItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DpEmptyItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.topArea = Utils.findRequiredView(source, R.id.top_area, "field 'topArea'");
        target.emptyTxt = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'emptyTxt'", TextView.class);
        target.retryArea = Utils.findRequiredView(source, R.id.retry_area, "field 'retryArea'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is already null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topArea = null;
        target.emptyTxt = null;
        target.retryArea = null;

        this.target = null;
    }
}
