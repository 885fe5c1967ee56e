/*
 * Connects an EvaluatingItemHolder to its item view. Each view field is looked up by id and type
 * and fails if the view is missing. The five clickable views get a debounced listener that
 * forwards to the holder's onClick. References to those five views are kept only so unbind can
 * detach their listeners. unbind nulls the holder's fields, removes the listeners and clears the
 * target, so a second call throws.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.widget.RecyclerImageView;

public class EvaluatingItemHolder_ViewBinding<T extends EvaluatingItemHolder> implements Unbinder {
    protected T target;

    /**
     * These are the five clickable views, held only so unbind can remove their click listeners.
     */
    private View avatarView;
    private View commentTitleView;
    private View extendHintView;
    private View replyView;
    private View likeView;

    @UiThread
    public EvaluatingItemHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // Each clickable view is found once, cast to the field's type, stored for unbind and then
        // given a listener; the lookup message names both the field and the method that need it.
        View artarView = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClick'");
        target.avatar = Utils.castView(artarView, R.id.avatar, "field 'avatar'", RecyclerImageView.class);
        avatarView = artarView;
        // DebouncingOnClickListener filters rapid repeat taps before calling doClick, so a fast
        // double tap does not send the action twice.
        artarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is final so the anonymous listener can call the holder's onClick, which
                // dispatches on the view id.
                target.onClick(v);
            }
        });

        target.cert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'cert'", ImageView.class);
        target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
        target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
        target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);

        View commentTitleV = Utils.findRequiredView(source, R.id.comment_title, "field 'commentTitle' and method 'onClick'");
        target.commentTitle = Utils.castView(commentTitleV, R.id.comment_title, "field 'commentTitle'", TextView.class);
        commentTitleView = commentTitleV;
        commentTitleV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // commentContent and the other views without a click binding are only looked up and cast.
        target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", ExtendTextView.class);

        View extendHintV = Utils.findRequiredView(source, R.id.extend_hint, "field 'extendHint' and method 'onClick'");
        target.extendHint = Utils.castView(extendHintV, R.id.extend_hint, "field 'extendHint'", TextView.class);
        extendHintView = extendHintV;
        extendHintV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View replyV = Utils.findRequiredView(source, R.id.reply_tv, "field 'replyTv' and method 'onClick'");
        target.replyTv = Utils.castView(replyV, R.id.reply_tv, "field 'replyTv'", TextView.class);
        replyView = replyV;
        replyV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View likeV = Utils.findRequiredView(source, R.id.like_tv, "field 'likeTv' and method 'onClick'");
        target.likeTv = Utils.castView(likeV, R.id.like_tv, "field 'likeTv'", TextView.class);
        likeView = likeV;
        likeV.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.cert = null;
        target.mHonorView = null;
        target.mHonorName = null;
        target.name = null;
        target.duration = null;
        target.score = null;
        target.commentTitle = null;
        target.commentContent = null;
        target.extendHint = null;
        target.replyTv = null;
        target.likeTv = null;
        target.bottomLine = null;

        // Each listener holds the target, so removing the listeners drops the views' references to
        // the holder.
        avatarView.setOnClickListener(null);
        avatarView = null;

        commentTitleView.setOnClickListener(null);
        commentTitleView = null;

        extendHintView.setOnClickListener(null);
        extendHintView = null;

        replyView.setOnClickListener(null);
        replyView = null;

        likeView.setOnClickListener(null);
        likeView = null;


        // Clearing the target last makes a repeat unbind hit the check at the top and throw.
        this.target = null;
    }
}
