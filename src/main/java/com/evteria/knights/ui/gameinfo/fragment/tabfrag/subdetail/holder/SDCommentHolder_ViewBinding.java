/*
 * Generated ButterKnife binder for SDCommentHolder. The constructor looks up each annotated view
 * in the row layout, casts it to the field's type and assigns it to the holder, then wires click
 * listeners that forward to the holder's onClick. unbind reverses this by clearing the fields and
 * listeners, and it may run only once.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class SDCommentHolder_ViewBinding<T extends SDCommentHolder> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the listener; the creator view has no field in the holder.
     */
    private View viewCreater;

    private View viewComment;

    @UiThread
    public SDCommentHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mAvater = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvater'", RecyclerImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mCert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'mCert'", ImageView.class);
        target.mRemark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'mRemark'", TextView.class);
        // The comment view is both a field and a click target, so it is looked up once, cast
        // separately, and also remembered for unbind.
        view = Utils.findRequiredView(source, R.id.comment, "field 'mComment' and method 'onClick'");
        target.mComment = Utils.castView(view, R.id.comment, "field 'mComment'", TextView.class);
        viewComment = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before calling the holder.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mReplyCount = Utils.findRequiredViewAsType(source, R.id.reply_count, "field 'mReplyCount'", TextView.class);
        target.mLikeCount = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'mLikeCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.creater, "method 'onClick'");
        viewCreater = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvater = null;
        target.mName = null;
        target.mCert = null;
        target.mRemark = null;
        target.mComment = null;
        target.mReplyCount = null;
        target.mLikeCount = null;

        // The listeners are removed so these views no longer hold the anonymous listeners, which
        // refer to the holder.
        viewComment.setOnClickListener(null);
        viewComment = null;
        viewCreater.setOnClickListener(null);
        viewCreater = null;

        this.target = null;
    }
}
