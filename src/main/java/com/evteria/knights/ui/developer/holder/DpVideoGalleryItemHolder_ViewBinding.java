/*
 * Binds the gallery holder's video area, banner image, list and play button from the source view
 * into the target's fields. The banner also gets a debounced click listener that forwards taps to
 * target.onClick. unbind clears every assigned field, detaches that listener and drops the target,
 * and a second call throws.
 */
package com.evteria.knights.ui.developer.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.widget.RecyclerImageView;

public class DpVideoGalleryItemHolder_ViewBinding<T extends DpVideoGalleryItemHolder> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can remove the click listener; the banner field on the target is cleared
     * separately.
     */
    private View viewVideoAreaBg;

    @UiThread
    public DpVideoGalleryItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.mVideoArea = Utils.findRequiredViewAsType(source, R.id.video_area, "field 'mVideoArea'", ViewGroup.class);
        // One lookup serves both the field and the click handler, so the required-view message
        // names both.
        View view = Utils.findRequiredView(source, R.id.video_area_bg, "field 'mVideoBanner' and method 'onClick'");
        target.mVideoBanner = Utils.castView(view, R.id.video_area_bg, "field 'mVideoBanner'", RecyclerImageView.class);
        viewVideoAreaBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayBtn'", DataNetVideoPlayBtn.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mVideoArea = null;
        target.mVideoBanner = null;
        target.mRecyclerView = null;
        target.mPlayBtn = null;

        viewVideoAreaBg.setOnClickListener(null);
        viewVideoAreaBg = null;

        this.target = null;
    }
}
