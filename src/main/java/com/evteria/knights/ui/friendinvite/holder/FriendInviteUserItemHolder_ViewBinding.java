/*
 * Connects FriendInviteUserItemHolder to its layout. The constructor looks up each required view
 * by id, stores it in the holder's package-visible fields, and sends clicks on the root view to
 * the holder's onClick; unbind undoes all of this. ButterKnife.bind in the base holder creates
 * this object, so a missing view fails while the holder is being built.
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class FriendInviteUserItemHolder_ViewBinding<T extends FriendInviteUserItemHolder> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the listener from the same view.
     */
    private View viewRoot;

    @UiThread
    public FriendInviteUserItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field when the id is not in the
        // layout; the AsType variants also check the view's class.
        target.mTopLine = Utils.findRequiredView(source, R.id.top_line, "field 'mTopLine'");
        target.mIndex = Utils.findRequiredViewAsType(source, R.id.index, "field 'mIndex'", TextView.class);
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mCert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'mCert'", ImageView.class);
        target.mHonorArea = Utils.findRequiredViewAsType(source, R.id.honor_area, "field 'mHonorArea'", ViewGroup.class);
        target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
        target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
        target.mInvitedCnt = Utils.findRequiredViewAsType(source, R.id.invited_cnt, "field 'mInvitedCnt'", TextView.class);

        viewRoot = Utils.findRequiredView(source, R.id.root, "method 'onClick'");
        // ButterKnife's debouncing listener filters out rapid repeat clicks before it calls the
        // holder.
        viewRoot.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind may run only once, because the null target marks the binding as cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopLine = null;
        target.mIndex = null;
        target.mAvatar = null;
        target.mName = null;
        target.mCert = null;
        target.mHonorArea = null;
        target.mHonorView = null;
        target.mHonorName = null;
        target.mInvitedCnt = null;

        // Removing the listener drops the anonymous class's reference to the holder.
        viewRoot.setOnClickListener(null);
        viewRoot = null;

        this.target = null;
    }
}
