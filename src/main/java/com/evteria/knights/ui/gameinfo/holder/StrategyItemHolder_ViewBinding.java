/*
 * Wires the views of a StrategyItemHolder to its fields and sends clicks on the avatar and on the
 * row root to the holder's onClick. The constructor looks up each id in source and fails if one is
 * missing or has the wrong type. unbind nulls the fields, removes both click listeners and then
 * clears the target, so a second unbind throws.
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

public class StrategyItemHolder_ViewBinding<T extends StrategyItemHolder> implements Unbinder {
    protected T target;

    /**
     * These two references are kept only so unbind can remove the click listeners. The root view
     * has no field of its own in the holder.
     */
    private View avatarView;
    private View rootView;

    @UiThread
    public StrategyItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // The avatar is looked up once and used both as the mAvatar field and as a click source,
        // so its description names both the field and the method.
        View avatar = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onClick'");
        target.mAvatar = Utils.castView(avatar, R.id.avatar, "field 'mAvatar'", RecyclerImageView.class);
        avatarView = avatar;
        // DebouncingOnClickListener drops any click that arrives before the main thread has
        // re-enabled clicking after the previous one, which filters out rapid repeat taps.
        avatar.setOnClickListener(new DebouncingOnClickListener() {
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
        // The root is looked up only to attach the click handler; no field is assigned from it.
        View view = Utils.findRequiredView(source, R.id.root, "method 'onClick'");
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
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

        // Removing the listeners stops later clicks from calling onClick on a holder whose view
        // fields are now null.
        avatarView.setOnClickListener(null);
        avatarView = null;
        rootView.setOnClickListener(null);
        rootView = null;

        this.target = null;
    }
}
