/*
 * Binds DpNormalGameinfoItemHolder's seven view fields by id from the item view, casting each to
 * its declared type, so a missing or wrong view fails when the holder is built. unbind clears all
 * seven and can run only once, since it nulls target at the end.
 */
package com.evteria.knights.ui.developer.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.widget.GameTagView;
import com.evteria.knights.widget.RecyclerImageView;

public class DpNormalGameinfoItemHolder_ViewBinding<T extends DpNormalGameinfoItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DpNormalGameinfoItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
        target.mTags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'mTags'", GameTagView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
        // bottom_line is kept as a plain View, so only its presence is required.
        target.mBottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'mBottomLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mAvatar = null;
        target.mName = null;
        target.mScore = null;
        target.mTags = null;
        target.mDesc = null;
        target.mBottomLine = null;

        this.target = null;
    }
}
