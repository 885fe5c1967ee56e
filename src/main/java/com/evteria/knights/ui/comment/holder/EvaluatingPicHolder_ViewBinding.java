/*
 * Binds an EvaluatingPicHolder to its item view. The constructor fills mAvatar and mHint and gives
 * each a debouncing click listener that calls the holder's onClick. unbind nulls both fields,
 * detaches both listeners and clears the target.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class EvaluatingPicHolder_ViewBinding<T extends EvaluatingPicHolder> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind can detach the listeners after the holder's fields are already null.
     */
    private View avatarView;
    private View hintView;

    @UiThread
    public EvaluatingPicHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The view is found once, then cast and stored, and the same object also receives the
        // click listener.
        view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onClick'");
        target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        avatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The hint is both a field and a click target; the holder uses its tap to retry the image
        // load.
        view = Utils.findRequiredView(source, R.id.hint, "field 'mHint' and method 'onClick'");
        target.mHint = Utils.castView(view, R.id.hint, "field 'mHint'", TextView.class);
        hintView = view;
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
        // Calling unbind twice throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mAvatar = null;
        target.mHint = null;

        avatarView.setOnClickListener(null);
        avatarView = null;

        hintView.setOnClickListener(null);
        hintView = null;

        // Clearing the target last arms the guard for later calls.
        this.target = null;

    }
}
