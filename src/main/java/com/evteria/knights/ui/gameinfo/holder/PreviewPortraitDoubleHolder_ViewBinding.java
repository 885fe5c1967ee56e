/*
 * Wires the two preview image views of a PreviewPortraitDoubleHolder to its previewLeft and
 * previewRight fields, and later clears them. The constructor looks up both ids in source and
 * casts each view to RecyclerImageView, and it fails if either one is missing. unbind nulls both
 * fields and then the target, so a second unbind throws IllegalStateException.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class PreviewPortraitDoubleHolder_ViewBinding<T extends PreviewPortraitDoubleHolder> implements Unbinder {
    protected T target;

    @UiThread
    public PreviewPortraitDoubleHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.previewLeft = Utils.findRequiredViewAsType(source, R.id.preview_left, "field 'previewLeft'", RecyclerImageView.class);
        target.previewRight = Utils.findRequiredViewAsType(source, R.id.preview_right, "field 'previewRight'", RecyclerImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.previewLeft = null;
        target.previewRight = null;

        this.target = null;
    }
}
