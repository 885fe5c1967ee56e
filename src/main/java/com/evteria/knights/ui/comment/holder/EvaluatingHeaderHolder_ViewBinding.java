/*
 * Binds an EvaluatingHeaderHolder to its item view. The constructor fills the holder's eleven view
 * fields. It also attaches a debouncing click listener to four views: avatar, game area, root and
 * honor area. Each listener calls the holder's single onClick, which tells the views apart by id.
 * unbind nulls the fields, detaches all four listeners and clears the target, in that order.
 */
package com.evteria.knights.ui.comment.holder;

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
import com.evteria.knights.ui.gameinfo.view.StarBar;
import com.evteria.knights.widget.RecyclerImageView;

public class EvaluatingHeaderHolder_ViewBinding<T extends EvaluatingHeaderHolder> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the listeners. root and honor_area have no field on the
     * holder, so these are the only references to them.
     */
    private View avatarView;
    private View gameAreaView;
    private View rootView;
    private View honorAreaView;

    @UiThread
    public EvaluatingHeaderHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The view is found once and then cast. The same object becomes both the mAvatar field and
        // the click source.
        view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onClick'");
        target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        avatarView = view;
        // DebouncingOnClickListener drops a repeat tap that arrives right after a handled one.
        // Passing p0 lets onClick switch on the tapped view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mCert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'mCert'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
        target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
        target.mScore = Utils.findRequiredViewAsType(source, R.id.score, "field 'mScore'", StarBar.class);
        // Like the avatar, the game area is both a field and a click target.
        view = Utils.findRequiredView(source, R.id.game_area, "field 'mGameArea' and method 'onClick'");
        target.mGameArea = Utils.castView(view, R.id.game_area, "field 'mGameArea'", ViewGroup.class);
        gameAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mGameIcon = Utils.findRequiredViewAsType(source, R.id.game_icon, "field 'mGameIcon'", RecyclerImageView.class);
        target.mGameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'mGameName'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // root is needed only for its click listener, so it is not cast. It is still required, so
        // a layout without it throws here.
        view = Utils.findRequiredView(source, R.id.root, "method 'onClick'");

        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The honor area is required as well, even though the holder keeps no field for it.
        view = Utils.findRequiredView(source, R.id.honor_area, "method 'onClick'");
        honorAreaView = view;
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
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mAvatar = null;
        target.mCert = null;
        target.mName = null;
        target.mHonorView = null;
        target.mHonorName = null;
        target.mDuration = null;
        target.mScore = null;
        target.mGameArea = null;
        target.mGameIcon = null;
        target.mGameName = null;
        target.mTitle = null;

        // The listeners are removed through the private references, because root and honor_area
        // were never stored on the holder.
        avatarView.setOnClickListener(null);
        avatarView = null;
        gameAreaView.setOnClickListener(null);
        gameAreaView = null;

        rootView.setOnClickListener(null);
        rootView = null;
        honorAreaView.setOnClickListener(null);
        honorAreaView = null;

        // Clearing the target last arms the guard for any further unbind call.
        this.target = null;

    }
}
