/*
 * Looks up each of DpExtendItemHolder's six views by id in the item layout and assigns it to the
 * matching field, casting to the declared type. A missing or mistyped view fails here rather than
 * at first use, and unbind sets all six fields back to null and refuses to run twice.
 */
package com.evteria.knights.ui.developer.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class DpExtendItemHolder_ViewBinding<T extends DpExtendItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DpExtendItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mCountryFlag = Utils.findRequiredViewAsType(source, R.id.country_flag, "field 'mCountryFlag'", RecyclerImageView.class);
        target.mCountryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'mCountryName'", TextView.class);
        target.mSummary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'mSummary'", TextView.class);
        // extend_btn is taken as a plain View, so any view type is accepted for it.
        target.mExtendBtn = Utils.findRequiredView(source, R.id.extend_btn, "field 'mExtendBtn'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a repeated call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatar = null;
        target.mName = null;
        target.mCountryFlag = null;
        target.mCountryName = null;
        target.mSummary = null;
        target.mExtendBtn = null;

        this.target = null;
    }
}
