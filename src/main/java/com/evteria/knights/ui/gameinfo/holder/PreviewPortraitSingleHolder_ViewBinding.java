/*
 * Wires the single preview image view of a PreviewPortraitSingleHolder to its preview field. The
 * constructor fails if R.id.preview is missing or is not a RecyclerImageView. unbind clears the
 * field and then the target, and calling it a second time throws IllegalStateException.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class PreviewPortraitSingleHolder_ViewBinding<T extends PreviewPortraitSingleHolder> implements Unbinder {
    protected T target;

    @UiThread
    public PreviewPortraitSingleHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", RecyclerImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.preview = null;

        this.target = null;
    }
}
