/*
 * Binds an EvaluatingTailHolder to its item view. The constructor fills six view fields and
 * attaches debouncing click listeners to reply_tv and like_tv. Both listeners call the holder's
 * onClick, which switches on the view id. unbind reverses all of this and then clears the target.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class EvaluatingTailHolder_ViewBinding<T extends EvaluatingTailHolder> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the two click listeners.
     */
    private View replyView;
    private View likeView;

    @UiThread
    public EvaluatingTailHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTs = Utils.findRequiredViewAsType(source, R.id.ts, "field 'mTs'", TextView.class);
        // Found once, then cast and stored, and the same view also gets a click listener.
        view = Utils.findRequiredView(source, R.id.reply_tv, "field 'mReplyTv' and method 'onClick'");
        target.mReplyTv = Utils.castView(view, R.id.reply_tv, "field 'mReplyTv'", TextView.class);
        replyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.like_tv, "field 'mLikeTv' and method 'onClick'");
        target.mLikeTv = Utils.castView(view, R.id.like_tv, "field 'mLikeTv'", TextView.class);
        likeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // mBottomLine and mReplyCntArea are plain View fields, so no cast is needed.
        target.mBottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'mBottomLine'");
        target.mReplyCntArea = Utils.findRequiredView(source, R.id.total_reply_cnt_area, "field 'mReplyCntArea'");
        target.mReplyCnt = Utils.findRequiredViewAsType(source, R.id.reply_cnt, "field 'mReplyCnt'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTs = null;
        target.mReplyTv = null;
        target.mLikeTv = null;
        target.mBottomLine = null;
        target.mReplyCntArea = null;
        target.mReplyCnt = null;

        // The listeners are detached through the private references, after the holder's fields are
        // already null.
        replyView.setOnClickListener(null);
        replyView = null;
        likeView.setOnClickListener(null);
        likeView = null;

        // Clearing the target last arms the guard for later calls.
        this.target = null;

    }
}
