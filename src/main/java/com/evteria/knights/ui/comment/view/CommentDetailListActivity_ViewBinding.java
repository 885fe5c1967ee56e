/*
 * Wires CommentDetailListActivity to its layout: it assigns six fields from the view tree under
 * source and routes clicks on five views to target.onClick through debouncing listeners. The
 * clicked views are also kept in private fields, because unbind must reach them again to detach
 * their listeners after clearing the activity's fields. unbind may run once; a second call throws.
 */
package com.evteria.knights.ui.comment.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class CommentDetailListActivity_ViewBinding<T extends CommentDetailListActivity> implements Unbinder {
    protected T target;

    private View recyclerView;
    private View emptyView;
    private View sendBtn;
    private View inputHintView;
    private View atBtn;

    @UiThread
    public CommentDetailListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", BackTitleBar.class);
        View view;
        // Fetched as a plain View first, so the same reference can be cast for the field and also
        // receive the click listener; the description names both uses for the error message if the
        // id is missing.
        view = Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView' and method 'onClick'");
        target.mRecyclerView = Utils.castView(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        recyclerView = view;
        // DebouncingOnClickListener drops clicks that arrive right after one it has just passed
        // on, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mInputBar = Utils.findRequiredViewAsType(source, R.id.input_bar, "field 'mInputBar'", CommentInputBar.class);
        view = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView' and method 'onClick'");
        target.mEmptyView = view;
        emptyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEmptyTxt = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'mEmptyTxt'", TextView.class);
        target.mVideoFullSrc = Utils.findRequiredViewAsType(source, R.id.video_full_src, "field 'mVideoFullSrc'", ViewGroup.class);
        // send_btn, input_hint and at_btn are ids that CommentInputBar also binds, and
        // findRequiredView searches everything under source. So these can be the input bar's own
        // views, whose clicks then go to the activity. Only a listener is attached here, no field.
        view = Utils.findRequiredView(source, R.id.send_btn, "method 'onClick'");
        sendBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.input_hint, "method 'onClick'");
        inputHintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.at_btn, "method 'onClick'");
        atBtn = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.mRecyclerView = null;
        target.mInputBar = null;
        target.mEmptyView = null;
        target.mEmptyTxt = null;
        target.mVideoFullSrc = null;

        // Each listener is detached before its reference is dropped, so the views stop calling
        // into the unbound activity.
        recyclerView.setOnClickListener(null);
        recyclerView = null;
        emptyView.setOnClickListener(null);
        emptyView = null;
        sendBtn.setOnClickListener(null);
        sendBtn = null;
        inputHintView.setOnClickListener(null);
        inputHintView = null;
        atBtn.setOnClickListener(null);
        atBtn = null;

        this.target = null;
    }
}
