/*
 * Copies seven views from the holder's item layout into its fields and routes clicks on four of
 * them to the holder's onClick through listeners that drop rapid repeats. The constructor finds,
 * type-checks and assigns each view, and keeps the four clickable ones in private fields. Unbind
 * reverses this: it nulls the holder's fields, detaches those four listeners and finally drops the
 * target. Construction comes first and unbind runs at most once; a second unbind throws.
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.view.FriendInviteCntBar;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * Binds seven views into the holder and routes the three avatar clicks and the show-all click to
 * onClick.
 */
public class FriendInviteDetailProcessTreasureBoxesItemHolder_ViewBinding<T extends FriendInviteDetailProcessTreasureBoxesItemHolder> implements Unbinder {
    /**
     * Null after unbind, which is how the check in unbind recognises a binding that is already
     * cleared.
     */
    protected T target;

    /**
     * This field and the next three exist only so unbind can reach the clickable views and remove
     * their listeners.
     */
    private View avatarInvited1View;

    private View avatarInvited2View;

    private View avatarInvited3View;

    private View showAllInvitedView;

    /**
     * A missing or mistyped view throws partway through, and the holder fields assigned before it
     * stay set.
     */
    @UiThread
    public FriendInviteDetailProcessTreasureBoxesItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mFriendInviteCntBar = Utils.findRequiredViewAsType(source, R.id.invite_bar, "field 'mFriendInviteCntBar'", FriendInviteCntBar.class);
        target.mFriendInvitedHint = Utils.findRequiredViewAsType(source, R.id.friend_invited_hint, "field 'mFriendInvitedHint'", TextView.class);
        // The avatars and show-all are both fields and click targets, so the same view is kept for
        // unbinding.
        view = Utils.findRequiredView(source, R.id.avatar_invited_1, "field 'mAvatarInvited1' and method 'onClick'");
        // castView type-checks the view already found, so a single lookup serves both the field
        // and the listener.
        target.mAvatarInvited1 = Utils.castView(view, R.id.avatar_invited_1, "field 'mAvatarInvited1'", RecyclerImageView.class);
        avatarInvited1View = view;
        // All four listeners call the same onClick, which tells the source apart by its view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The listener captures the constructor's final target, not this.target, so
                // nulling the field in unbind does not release it; only removing the listener
                // does.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.avatar_invited_2, "field 'mAvatarInvited2' and method 'onClick'");
        target.mAvatarInvited2 = Utils.castView(view, R.id.avatar_invited_2, "field 'mAvatarInvited2'", RecyclerImageView.class);
        avatarInvited2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.avatar_invited_3, "field 'mAvatarInvited3' and method 'onClick'");
        target.mAvatarInvited3 = Utils.castView(view, R.id.avatar_invited_3, "field 'mAvatarInvited3'", RecyclerImageView.class);
        avatarInvited3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_all_invited, "field 'mShowAllInvited' and method 'onClick'");
        target.mShowAllInvited = Utils.castView(view, R.id.show_all_invited, "field 'mShowAllInvited'", TextView.class);
        showAllInvitedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this, or the listeners stay attached.
     */
    @CallSuper
    @Override
    public void unbind() {
        // The local copy lets the clears below run on the holder while this.target is nulled only
        // at the end.
        T target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the holder's view references, so later use of them by the
        // holder would throw.
        target.mRecyclerView = null;
        target.mFriendInviteCntBar = null;
        target.mFriendInvitedHint = null;
        target.mAvatarInvited1 = null;
        target.mAvatarInvited2 = null;
        target.mAvatarInvited3 = null;
        target.mShowAllInvited = null;

        // Only the four clickable views got listeners, so only they are cleared.
        avatarInvited1View.setOnClickListener(null);
        avatarInvited1View = null;
        avatarInvited2View.setOnClickListener(null);
        avatarInvited2View = null;
        avatarInvited3View.setOnClickListener(null);
        avatarInvited3View = null;
        showAllInvitedView.setOnClickListener(null);
        showAllInvitedView = null;

        // Nulling last marks the binding cleared for the check above.
        this.target = null;
    }
}
