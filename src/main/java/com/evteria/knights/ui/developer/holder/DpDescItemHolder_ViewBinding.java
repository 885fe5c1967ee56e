/*
 * Connects DpDescItemHolder's view fields to views found by id in the item layout and wires the
 * hint's clicks to the holder's onClick through a debouncing listener. unbind reverses this and
 * may run only once.
 */
package com.evteria.knights.ui.developer.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;

public class DpDescItemHolder_ViewBinding<T extends DpDescItemHolder> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the hint view.
     */
    private View viewExtendHint;

    @UiThread
    public DpDescItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", ExtendTextView.class);
        View view;
        // Fetched as a plain View first, so the same instance serves both the field cast and the
        // listener registration.
        view = Utils.findRequiredView(source, R.id.extend_hint, "field 'mExtendHint' and method 'onClick'");
        target.mExtendHint = Utils.castView(view, R.id.extend_hint, "field 'mExtendHint'", TextView.class);
        viewExtendHint = view;
        // DebouncingOnClickListener filters repeated clicks arriving close together before passing
        // one on to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mDesc = null;
        target.mExtendHint = null;

        // Clearing the listener drops the anonymous listener's reference to the holder.
        viewExtendHint.setOnClickListener(null);
        viewExtendHint = null;

        this.target = null;
    }
}
