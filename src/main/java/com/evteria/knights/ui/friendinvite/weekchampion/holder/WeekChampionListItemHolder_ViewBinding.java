/*
 * Binds the eight views of WeekChampionListItemHolder in the way ButterKnife expects. The
 * constructor looks up each id in the row layout, checks its type and stores it in the holder's
 * field, and unbind sets those fields back to null. No click listeners are attached, so unbind has
 * only fields to clear.
 */
package com.evteria.knights.ui.friendinvite.weekchampion.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class WeekChampionListItemHolder_ViewBinding<T extends WeekChampionListItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public WeekChampionListItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with a message naming the field when the id is missing or the view is
        // not of the given class.
        target.mAvatarTop = Utils.findRequiredViewAsType(source, R.id.avatar_top, "field 'mAvatarTop'", RecyclerImageView.class);
        target.mAvatarBottom = Utils.findRequiredViewAsType(source, R.id.avatar_bottom, "field 'mAvatarBottom'", RecyclerImageView.class);
        target.mAvatarTopArea = Utils.findRequiredViewAsType(source, R.id.avatar_top_area, "field 'mAvatarTopArea'", ViewGroup.class);
        target.mAvatarBottomArea = Utils.findRequiredViewAsType(source, R.id.avatar_bottom_area, "field 'mAvatarBottomArea'", ViewGroup.class);
        target.mUpLine = Utils.findRequiredViewAsType(source, R.id.up_line, "field 'mUpLine'", ImageView.class);
        target.mUpLineArrow = Utils.findRequiredViewAsType(source, R.id.up_line_arrow, "field 'mUpLineArrow'", ImageView.class);
        target.mDownLine = Utils.findRequiredViewAsType(source, R.id.down_line, "field 'mDownLine'", ImageView.class);
        target.mDownLineArrow = Utils.findRequiredViewAsType(source, R.id.down_line_arrow, "field 'mDownLineArrow'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Repeating unbind throws here, since the target reference is gone after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatarTop = null;
        target.mAvatarBottom = null;
        target.mAvatarTopArea = null;
        target.mAvatarBottomArea = null;
        target.mUpLine = null;
        target.mUpLineArrow = null;
        target.mDownLine = null;
        target.mDownLineArrow = null;

        // Clearing the target last is what lets a repeated unbind be detected by the check above.
        this.target = null;
    }
}
