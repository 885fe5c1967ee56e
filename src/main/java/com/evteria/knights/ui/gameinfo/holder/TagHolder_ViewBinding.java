/*
 * Wires the tag label of a TagHolder to tagTv. The constructor throws if R.id.tag is missing or is
 * not a TextView. unbind nulls the field and then the target, and calling it again throws
 * IllegalStateException.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class TagHolder_ViewBinding<T extends TagHolder> implements Unbinder {
    protected T target;

    @UiThread
    public TagHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tagTv = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tagTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tagTv = null;

        this.target = null;
    }
}
