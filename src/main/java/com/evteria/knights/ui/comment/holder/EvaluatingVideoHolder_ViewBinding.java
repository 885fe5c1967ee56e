/*
 * Wires EvaluatingVideoHolder's fields and its video-area click to views found in the source view,
 * and clears them again in unbind. The constructor must run before unbind, and unbind can run only
 * once.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.player.view.DataNetVideoPlayBtn;
import com.evteria.knights.widget.RecyclerImageView;

public class EvaluatingVideoHolder_ViewBinding<T extends EvaluatingVideoHolder> implements Unbinder {
    protected T target;

    private View videoAreaView;

    @UiThread
    public EvaluatingVideoHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout; the string names the field and the method
        // in that error message.
        view = Utils.findRequiredView(source, R.id.video_area, "field 'mVideoArea' and method 'onClick'");
        target.mVideoArea = Utils.castView(view, R.id.video_area, "field 'mVideoArea'", ViewGroup.class);
        // Kept so that unbind can remove the click listener from the same view.
        videoAreaView = view;
        // The debouncing listener drops a click that comes too soon after another before calling
        // the holder's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.videoPreview = Utils.findRequiredViewAsType(source, R.id.video_preview, "field 'videoPreview'", RecyclerImageView.class);
        target.playBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'playBtn'", DataNetVideoPlayBtn.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A second unbind call fails here because the first call nulled target.
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mVideoArea = null;
        target.videoPreview = null;
        target.playBtn = null;

        videoAreaView.setOnClickListener(null);
        videoAreaView = null;

        this.target = null;
    }
}
