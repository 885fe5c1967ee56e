/*
 * Looks up each ReplyListHolder view by id in the source view and stores it in the matching holder
 * field. unbind nulls the same fields and can run only once. Listeners are attached by the
 * holder's bindReply, not here.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.widget.RecyclerImageView;

public class ReplyListHolder_ViewBinding<T extends ReplyListHolder> implements Unbinder {
    protected T target;

    /**
     * Must run on the UI thread; a missing id makes the lookup throw, with the field name in its
     * message.
     */
    @UiThread
    public ReplyListHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RecyclerImageView.class);
        target.cert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'cert'", ImageView.class);
        target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
        target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.ts = Utils.findRequiredViewAsType(source, R.id.ts, "field 'ts'", TextView.class);
        // The comment view must be an ExtendTextView, since the holder calls bindText and
        // startExtendAnimation on it.
        target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", ExtendTextView.class);
        target.extendHint = Utils.findRequiredViewAsType(source, R.id.extend_hint, "field 'extendHint'", TextView.class);
        // replyBtn and line are typed as plain View, so no class check is made.
        target.replyBtn = Utils.findRequiredView(source, R.id.reply_btn, "field 'replyBtn'");
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Because target is nulled at the end, a repeated unbind throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.avatar = null;
        target.cert = null;
        target.mHonorView = null;
        target.mHonorName = null;
        target.name = null;
        target.ts = null;
        target.comment = null;
        target.extendHint = null;
        target.replyBtn = null;
        target.line = null;
        this.target = null;
    }
}
