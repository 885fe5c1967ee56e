/*
 * Connects DisscussItemHolder's view fields and click handling to an inflated row, implementing
 * ButterKnife's Unbinder. Besides finding each view by id, it attaches debouncing click listeners
 * to the avatar and to the row root. Both listeners call the holder's onClick, which tells them
 * apart by view id. unbind clears the fields and removes both listeners, using the view references
 * it keeps in its own fields.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class DisscussItemHolder_ViewBinding<T extends DisscussItemHolder> implements Unbinder {
    protected T target;
    /**
     * These views are kept here so that unbind can remove their listeners after the holder's
     * fields have been cleared.
     */
    private View avatarView;
    private View rootView;

    @UiThread
    public DisscussItemHolder_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // The avatar is both a field and a click target, so it is found once as a plain View and
        // then cast, and the same instance receives the listener.
        View viewAvatar = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onClick'");
        target.mAvatar = Utils.castView(viewAvatar, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        avatarView = viewAvatar;
        // DebouncingOnClickListener drops rapid repeat clicks before they reach the holder, in
        // addition to the null checks in onClick.
        viewAvatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mTs = Utils.findRequiredViewAsType(source, R.id.ts, "field 'mTs'", TextView.class);
        target.mLike = Utils.findRequiredViewAsType(source, R.id.like, "field 'mLike'", TextView.class);
        target.mBannerArea = Utils.findRequiredViewAsType(source, R.id.banner_area, "field 'mBannerArea'", ViewGroup.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", RecyclerImageView.class);
        target.mVideoBtn = Utils.findRequiredView(source, R.id.video_btn, "field 'mVideoBtn'");
        target.mBottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'mBottomLine'");

        // The root has no field in the holder; it is looked up only to receive the click listener,
        // and binding fails if the layout lacks that id.
        View viewRoot = Utils.findRequiredView(source, R.id.root, "method 'onClick'");
        rootView = viewRoot;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mAvatar = null;
        target.mName = null;
        target.mTs = null;
        target.mLike = null;
        target.mBannerArea = null;
        target.mBanner = null;
        target.mVideoBtn = null;
        target.mBottomLine = null;

        // Listeners are removed before the view references are dropped, so the views stop calling
        // into the unbound holder.
        this.avatarView.setOnClickListener(null);
        this.avatarView = null;
        this.rootView.setOnClickListener(null);
        this.rootView = null;

        this.target = null;
    }
}
