/*
 * Binds MessageFragment for ButterKnife. The constructor fills the fragment's six annotated view
 * fields from the inflated root and routes clicks on the send and at buttons to its onClick, and
 * unbind reverses all of it. statusView is not touched here.
 */
package com.evteria.knights.ui.message.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.view.CommentInputBar;
import com.evteria.knights.ui.comment.view.OnSizeChangedLinearLayout;
import com.evteria.knights.ui.gameinfo.view.OverScrollViewLayout;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
    protected T target;
    /**
     * Kept only so that unbind can detach the click listeners.
     */
    private View sendButton;
    private View atButton;

    @UiThread
    public MessageFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
        // another type, so the layout must contain every one of these ids.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'",
                RecyclerView.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.empty_cover, "field 'mCover'", TextView.class);
        target.mScrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mScrollLayout'",
                OverScrollViewLayout.class);
        target.mPullHint = Utils.findRequiredViewAsType(source, R.id.pull_hint, "field 'mPullHint'", TextView.class);
        target.mInputBar = Utils.findRequiredViewAsType(source, R.id.input_bar, "field 'mInputBar'", CommentInputBar.class);
        target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.size_change_view, "field 'mInputLayout'",
                OnSizeChangedLinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.send_btn, "method 'onClick'");
        sendButton = view;
        // DebouncingOnClickListener drops a click that arrives before the previous click's
        // re-enable post has run, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.at_btn, "method 'onClick'");
        atButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mCover = null;
        target.mScrollLayout = null;
        target.mPullHint = null;
        target.mInputBar = null;
        target.mInputLayout = null;

        // Removing the listeners leaves the buttons with no path back to the fragment.
        sendButton.setOnClickListener(null);
        sendButton = null;
        atButton.setOnClickListener(null);
        atButton = null;

        this.target = null;
    }
}
