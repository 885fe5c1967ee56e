/*
 * Assigns the holder's five view fields by looking up each id in the source view, and unbind sets
 * them back to null. The constructor must run before unbind, and unbind works only once, because
 * it also clears the stored target.
 */
package com.evteria.knights.ui.favorite.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.widget.GameTagView;
import com.evteria.knights.widget.RecyclerImageView;

public class FavoriteItemHolder_ViewBinding<T extends FavoriteItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public FavoriteItemHolder_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name appears in that error.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RecyclerImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
        target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", GameTagView.class);
        target.timeStamp = Utils.findRequiredViewAsType(source, R.id.time_stamp, "field 'timeStamp'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.name = null;
        target.score = null;
        target.tag = null;
        target.timeStamp = null;

        this.target = null;
    }
}
