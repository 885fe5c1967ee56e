/*
 * Binds TreasureBoxListItemHolder's border, avatar, text and shine views by id and sends taps on
 * the avatar to the holder's onClick. unbind clears those fields and removes the listener.
 */
package com.evteria.knights.ui.friendinvite.processtreasurebox.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.view.ShiningView;
import com.evteria.knights.widget.RecyclerImageView;

public class TreasureBoxListItemHolder_ViewBinding<T extends TreasureBoxListItemHolder> implements Unbinder {
    protected T target;

    private View viewAvatar;

    @UiThread
    public TreasureBoxListItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.mborderStyle = Utils.findRequiredViewAsType(source, R.id.border_style, "field 'mborderStyle'", ImageView.class);
        // The avatar is both a field and a click target, so it is looked up once and kept for
        // unbind, and a missing view reports both uses.
        viewAvatar = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onClick'");
        // castView checks that the found view is a RecyclerImageView before it is stored in the
        // holder.
        target.mAvatar = Utils.castView(viewAvatar, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        viewAvatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTxt = Utils.findRequiredViewAsType(source, R.id.txt, "field 'mTxt'", TextView.class);
        target.mShiningView = Utils.findRequiredViewAsType(source, R.id.shining_view, "field 'mShiningView'", ShiningView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Fails on a second unbind because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mborderStyle = null;
        target.mAvatar = null;
        target.mTxt = null;
        target.mShiningView = null;

        viewAvatar.setOnClickListener(null);
        viewAvatar = null;

        this.target = null;
    }
}
