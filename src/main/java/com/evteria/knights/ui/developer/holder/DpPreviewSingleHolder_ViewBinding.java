/*
 * Assigns DpPreviewSingleHolder's preview field from the item view by id, requiring it to be a
 * RecyclerImageView; unbind clears it once and throws if repeated.
 */
package com.evteria.knights.ui.developer.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class DpPreviewSingleHolder_ViewBinding<T extends DpPreviewSingleHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DpPreviewSingleHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", RecyclerImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Releases the holder's reference to the image view.
        target.mPreview = null;

        this.target = null;
    }
}
