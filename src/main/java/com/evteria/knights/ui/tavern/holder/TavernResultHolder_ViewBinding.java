/*
 * Wires TavernResultHolder to its layout. Each required view is looked up by id and cast into the
 * holder's fields, and the video, game and award areas get debouncing click listeners that forward
 * to the holder's onClick. The three clickable views are also kept here, so unbind can remove
 * their listeners after nulling the holder's fields. A layout missing any listed id makes
 * construction throw, and a second unbind throws IllegalStateException.
 */
package com.evteria.knights.ui.tavern.holder;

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

public class TavernResultHolder_ViewBinding<T extends TavernResultHolder> implements Unbinder {
    protected T target;

    @UiThread
    public TavernResultHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        View view;
        // findRequiredView throws if the id is missing, with a message that names both the field
        // and the onClick method that need it.
        view = Utils.findRequiredView(source, R.id.video_area, "field 'mVideoArea' and method 'onClick'");
        // castView then checks that the view is a ViewGroup before it is stored.
        target.mVideoArea = Utils.castView(view, R.id.video_area, "field 'mVideoArea'", ViewGroup.class);
        videoAreaView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive right after an accepted
        // one, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mVideoAreaParent = Utils.findRequiredViewAsType(source, R.id.video_area_parent, "field 'mVideoAreaParent'", ViewGroup.class);
        target.mVideoBanner = Utils.findRequiredViewAsType(source, R.id.video_banner, "field 'mVideoBanner'", RecyclerImageView.class);
        target.mGameAvatar = Utils.findRequiredViewAsType(source, R.id.game_avatar, "field 'mGameAvatar'", RecyclerImageView.class);
        target.mGameName = Utils.findRequiredViewAsType(source, R.id.game_name, "field 'mGameName'", TextView.class);
        target.mGameDesc = Utils.findRequiredViewAsType(source, R.id.game_desc, "field 'mGameDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.get_award_area, "field 'mGetAwardArea' and method 'onClick'");
        target.mGetAwardArea = Utils.castView(view, R.id.get_award_area, "field 'mGetAwardArea'", ViewGroup.class);
        getAwardAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mGetAwardLeft = Utils.findRequiredViewAsType(source, R.id.get_award_left, "field 'mGetAwardLeft'", TextView.class);
        target.mGetAwardRight = Utils.findRequiredViewAsType(source, R.id.get_award_right, "field 'mGetAwardRight'", TextView.class);
        target.mResultDescTitle = Utils.findRequiredViewAsType(source, R.id.result_desc_title, "field 'mResultDescTitle'", TextView.class);
        target.mResultDescContent = Utils.findRequiredViewAsType(source, R.id.result_desc_content, "field 'mResultDescContent'", TextView.class);
        // game_area has no holder field. It is looked up only to attach the click, and
        // gameAreaView is the only reference kept to it.
        view = Utils.findRequiredView(source, R.id.game_area, "method 'onClick'");
        gameAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Kept only for unbind, which needs these views to detach the three listeners.
     */
    private View videoAreaView;
    private View getAwardAreaView;
    private View gameAreaView;

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mVideoArea = null;
        target.mVideoAreaParent = null;
        target.mVideoBanner = null;
        target.mGameAvatar = null;
        target.mGameName = null;
        target.mGameDesc = null;
        target.mGetAwardArea = null;
        target.mGetAwardLeft = null;
        target.mGetAwardRight = null;
        target.mResultDescTitle = null;
        target.mResultDescContent = null;

        // Each listener is cleared before its reference is dropped; otherwise the areas would
        // still call onClick on the unbound holder. This runs only once, because the target check
        // above throws on a repeat call.
        videoAreaView.setOnClickListener(null);
        videoAreaView = null;
        getAwardAreaView.setOnClickListener(null);
        getAwardAreaView = null;
        gameAreaView.setOnClickListener(null);
        gameAreaView = null;

        this.target = null;
    }
}
