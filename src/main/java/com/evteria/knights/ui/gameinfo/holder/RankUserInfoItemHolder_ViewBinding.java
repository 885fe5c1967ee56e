/*
 * Wires the ten views of a leaderboard row to the fields of a RankUserInfoItemHolder, and later
 * clears them. Each lookup fails with the quoted field name if its id is missing from source or
 * the view has the wrong type. unbind nulls every field and then the target, so a second unbind
 * throws IllegalStateException.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class RankUserInfoItemHolder_ViewBinding<T extends RankUserInfoItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public RankUserInfoItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        // mTopLine is declared as a plain View, so it is looked up without a cast to a narrower
        // type.
        target.mTopLine = Utils.findRequiredView(source, R.id.top_line, "field 'mTopLine'");
        target.mIndex = Utils.findRequiredViewAsType(source, R.id.index, "field 'mIndex'", TextView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        target.mMask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mMask'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mCert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'mCert'", ImageView.class);
        target.mHonorArea = Utils.findRequiredViewAsType(source, R.id.honor_area, "field 'mHonorArea'", ViewGroup.class);
        target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
        target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
        target.mDurationPlayed = Utils.findRequiredViewAsType(source, R.id.duration_played, "field 'mDurationPlayed'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, because the target is cleared at the end of
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields removes the holder's references to the row's views. Every field set
        // in the constructor is cleared here.
        target.mTopLine = null;
        target.mIndex = null;
        target.mAvatar = null;
        target.mMask = null;
        target.mName = null;
        target.mCert = null;
        target.mHonorArea = null;
        target.mHonorView = null;
        target.mHonorName = null;
        target.mDurationPlayed = null;

        // The target is cleared last because it also serves as the "already unbound" marker
        // checked above.
        this.target = null;
    }
}
