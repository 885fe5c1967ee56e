/*
 * Binding for the game-card holder: the constructor finds each required child view by id, checks
 * its type, and stores it in the matching package-visible field of the target. No listeners are
 * set, so unbind only nulls those fields and the target reference; calling it a second time throws
 * IllegalStateException.
 */
package com.evteria.knights.ui.developer.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.search.widget.GameTagView;
import com.evteria.knights.widget.RecyclerImageView;

public class DpVideoGameinfoItemHolder_ViewBinding<T extends DpVideoGameinfoItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public DpVideoGameinfoItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the view is missing or of another type,
        // so layout and holder must stay in step.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mVideoArea = Utils.findRequiredViewAsType(source, R.id.video_area, "field 'mVideoArea'", ViewGroup.class);
        target.mVideoBanner = Utils.findRequiredViewAsType(source, R.id.video_area_bg, "field 'mVideoBanner'", RecyclerImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", TextView.class);
        target.mTags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'mTags'", GameTagView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
        // Bound as a plain View, so there is no type check.
        target.mBottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'mBottomLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTitle = null;
        target.mVideoArea = null;
        target.mVideoBanner = null;
        target.mName = null;
        target.mScore = null;
        target.mTags = null;
        target.mDesc = null;
        target.mBottomLine = null;

        // Cleared last, so any later unbind fails at the guard above.
        this.target = null;
    }
}
