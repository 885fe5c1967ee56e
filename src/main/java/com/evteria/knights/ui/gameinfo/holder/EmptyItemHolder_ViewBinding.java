/*
 * Binds the three view fields of an EmptyItemHolder by id, failing if a view is missing, and nulls
 * them on unbind. The target is cleared last, so calling unbind twice throws instead of touching a
 * released holder.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class EmptyItemHolder_ViewBinding<T extends EmptyItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public EmptyItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // topArea and retryArea are found without a type check because the holder declares them as
        // plain View fields.
        target.topArea = Utils.findRequiredView(source, R.id.top_area, "field 'topArea'");
        target.emptyTxt = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'emptyTxt'", TextView.class);
        target.retryArea = Utils.findRequiredView(source, R.id.retry_area, "field 'retryArea'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topArea = null;
        target.emptyTxt = null;
        target.retryArea = null;

        this.target = null;
    }
}
