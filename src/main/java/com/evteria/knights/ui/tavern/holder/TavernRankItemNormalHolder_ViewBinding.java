/*
 * Binds the five views of a ranking row into the holder's fields by id. Each lookup is required
 * and typed, so a missing view or a wrong widget type fails during construction. unbind nulls all
 * five fields and then the target, so a second call throws IllegalStateException.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class TavernRankItemNormalHolder_ViewBinding<T extends TavernRankItemNormalHolder> implements Unbinder {
    protected T target;

    @UiThread
    public TavernRankItemNormalHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mIndex = Utils.findRequiredViewAsType(source, R.id.index, "field 'mIndex'", TextView.class);
        // The avatar must be a RecyclerImageView in the layout; any other widget type fails this
        // typed lookup.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        target.mCert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'mCert'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIndex = null;
        target.mAvatar = null;
        target.mCert = null;
        target.mName = null;
        target.mScore = null;

        this.target = null;
    }
}
