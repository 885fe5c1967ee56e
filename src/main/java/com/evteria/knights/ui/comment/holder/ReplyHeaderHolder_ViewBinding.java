/*
 * Looks up each ReplyHeaderHolder view by id in the source view and assigns it to the matching
 * holder field. unbind then nulls those fields so the holder no longer references the views. No
 * click listeners are set here; the holder's bindReply installs them.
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
import com.evteria.knights.widget.RecyclerImageView;

public class ReplyHeaderHolder_ViewBinding<T extends ReplyHeaderHolder> implements Unbinder {
    protected T target;

    /**
     * Runs on the UI thread; any missing id makes the lookup throw, with the field named in the
     * message.
     */
    @UiThread
    public ReplyHeaderHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each typed lookup also checks that the found view is of the given class and casts it
        // before assignment.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RecyclerImageView.class);
        target.cert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'cert'", ImageView.class);
        target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
        target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
        target.likeBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeBtn'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.ts = Utils.findRequiredViewAsType(source, R.id.ts, "field 'ts'", TextView.class);
        target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
        // These two fields are plain View, so no cast is needed.
        target.seeReplyFromBtn = Utils.findRequiredView(source, R.id.see_reply_from, "field 'seeReplyFromBtn'");
        target.replyCntArea = Utils.findRequiredView(source, R.id.total_reply_cnt_area, "field 'replyCntArea'");
        target.replyCnt = Utils.findRequiredViewAsType(source, R.id.reply_cnt, "field 'replyCnt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws, since target is nulled at the end of the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.avatar = null;
        target.cert = null;
        target.mHonorView = null;
        target.mHonorName = null;
        target.likeBtn = null;
        target.name = null;
        target.ts = null;
        target.comment = null;
        target.seeReplyFromBtn = null;
        target.replyCntArea = null;
        target.replyCnt = null;
        this.target = null;
    }
}
