/*
 * Connects TreasureBoxItemHolder to its row view. The constructor looks up the big and small
 * avatar areas, light images, avatars and texts, and assigns them to the holder's fields. It also
 * forwards clicks on both avatars and on the blank view to the holder's onClick. unbind nulls
 * those fields, detaches the three listeners and drops the target. Each lookup fails with the
 * quoted description when the row layout lacks the view.
 */
package com.evteria.knights.ui.friendinvite.view.treasurebox;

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

public class TreasureBoxItemHolder_ViewBinding<T extends TreasureBoxItemHolder> implements Unbinder {
    protected T target;

    /**
     * References to the three clickable views, kept so that unbind can detach their listeners;
     * blank has no holder field.
     */
    private View bigAvatarView;
    private View smallAvatarView;
    private View blankView;

    @UiThread
    public TreasureBoxItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.mBigAvatarArea = Utils.findRequiredViewAsType(source, R.id.big_avatar_area, "field 'mBigAvatarArea'", ViewGroup.class);
        target.mBigLight = Utils.findRequiredViewAsType(source, R.id.big_light, "field 'mBigLight'", ImageView.class);
        View view;
        // The avatar is looked up untyped first, because the same view serves both the field
        // assignment and the click listener.
        view = Utils.findRequiredView(source, R.id.big_avatar, "field 'mBigAvatar' and method 'onClick'");
        target.mBigAvatar = Utils.castView(view, R.id.big_avatar, "field 'mBigAvatar'", RecyclerImageView.class);
        bigAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mBigTxt = Utils.findRequiredViewAsType(source, R.id.big_txt, "field 'mBigTxt'", TextView.class);
        target.mSmallAvatarArea = Utils.findRequiredViewAsType(source, R.id.small_avatar_area, "field 'mSmallAvatarArea'", ViewGroup.class);
        target.mSmallLight = Utils.findRequiredViewAsType(source, R.id.small_light, "field 'mSmallLight'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.small_avatar, "field 'mSmallAvatar' and method 'onClick'");
        target.mSmallAvatar = Utils.castView(view, R.id.small_avatar, "field 'mSmallAvatar'", RecyclerImageView.class);
        smallAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mSmallTxt = Utils.findRequiredViewAsType(source, R.id.small_txt, "field 'mSmallTxt'", TextView.class);
        // blank carries only a click listener; the holder's onClick turns its taps into
        // onBlankClick.
        view = Utils.findRequiredView(source, R.id.blank, "method 'onClick'");
        blankView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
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
        // Calling unbind twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBigAvatarArea = null;
        target.mBigLight = null;
        target.mBigAvatar = null;
        target.mBigTxt = null;
        target.mSmallAvatarArea = null;
        target.mSmallLight = null;
        target.mSmallAvatar = null;
        target.mSmallTxt = null;

        // Detaching the listeners stops later taps from reaching the holder after its fields are
        // cleared.
        bigAvatarView.setOnClickListener(null);
        bigAvatarView = null;

        smallAvatarView.setOnClickListener(null);
        smallAvatarView = null;

        blankView.setOnClickListener(null);
        blankView = null;

        this.target = null;
    }
}
