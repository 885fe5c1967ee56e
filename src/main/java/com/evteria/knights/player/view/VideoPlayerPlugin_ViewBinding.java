/*
 * Connects VideoPlayerPlugin's annotated fields and onClick handler to views in its inflated
 * layout, and later disconnects them. The constructor looks up each required view by id, casting
 * where a type is needed. It also attaches click listeners to the seek-bar container, the
 * data-network area and the data-network button, all routed to target.onClick. unbind() reverses
 * this, and it can run only once.
 */
package com.evteria.knights.player.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class VideoPlayerPlugin_ViewBinding<T extends VideoPlayerPlugin> implements Unbinder {
    protected T target;

    private View seekBarView;
    private View dataNetView;
    private View dateNetBtnView;
    @UiThread
    public VideoPlayerPlugin_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup fails with the quoted field name if the id is absent or the view
        // has the wrong type.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoPlayerTextureView.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.loading_iv, "field 'mLoadingView'");
        View view = Utils.findRequiredView(source, R.id.seek_bar_container, "field 'mSeekBarArea' and method 'onClick'");
        target.mSeekBarArea = Utils.castView(view, R.id.seek_bar_container, "field 'mSeekBarArea'", VideoSeekBar.class);
        seekBarView = view;
        // Butterknife's debouncing listener ignores further clicks until the current one has been
        // handled on the next frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.data_net_area, "field 'mDataNetArea' and method 'onClick'");
        target.mDataNetArea = Utils.castView(view, R.id.data_net_area, "field 'mDataNetArea'", ViewGroup.class);
        dataNetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mDateNetDuration = Utils.findRequiredViewAsType(source, R.id.date_net_duration, "field 'mDateNetDuration'", TextView.class);
        target.mDateNetSize = Utils.findRequiredViewAsType(source, R.id.date_net_size, "field 'mDateNetSize'", TextView.class);

        // This button is bound only for its click; no field is assigned.
        view = Utils.findRequiredView(source, R.id.date_net_btn, "method 'onClick'");
        dateNetBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mVideoView = null;
        target.mLoadingView = null;
        target.mSeekBarArea = null;
        target.mDataNetArea = null;
        target.mDateNetDuration = null;
        target.mDateNetSize = null;

        // Listeners are removed so the views no longer reach the target through their click
        // handlers.
        seekBarView.setOnClickListener(null);
        seekBarView = null;
        dataNetView.setOnClickListener(null);
        dataNetView = null;
        dateNetBtnView.setOnClickListener(null);
        dateNetBtnView = null;

        this.target = null;
    }
}
