/*
 * Holds the view references for a CommentListHolder for as long as its item view is bound. The
 * constructor looks up sixteen views in the item view and writes each one into a field of the
 * holder. unbind later sets those same fields back to null. Nothing here attaches click listeners,
 * so the holder's own code must wire up any taps. Construct one binding per holder on the UI
 * thread, and call unbind at most once.
 */
package com.evteria.knights.ui.comment.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.widget.RecyclerImageView;

public class CommentListHolder_ViewBinding<T extends CommentListHolder> implements Unbinder {
    /**
     * The holder whose fields are filled in. unbind uses null here as its marker that bindings
     * were already cleared.
     */
    protected T target;

    @UiThread
    public CommentListHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException when the id is missing from the source or the
        // view is not of the requested class. The quoted string names the field in that message,
        // so a broken layout fails here instead of later with a NullPointerException.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", RecyclerImageView.class);
        target.cert = Utils.findRequiredViewAsType(source, R.id.cert, "field 'cert'", ImageView.class);
        target.mHonorView = Utils.findRequiredViewAsType(source, R.id.honor_view, "field 'mHonorView'", RecyclerImageView.class);
        target.mHonorName = Utils.findRequiredViewAsType(source, R.id.honor_name, "field 'mHonorName'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.ts = Utils.findRequiredViewAsType(source, R.id.ts, "field 'ts'", TextView.class);
        target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", ExtendTextView.class);
        target.extendHint = Utils.findRequiredViewAsType(source, R.id.extend_hint, "field 'extendHint'", TextView.class);
        target.likeBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeBtn'", TextView.class);
        target.replyBtn = Utils.findRequiredViewAsType(source, R.id.reply_btn, "field 'replyBtn'", TextView.class);
        target.replyListArea = Utils.findRequiredViewAsType(source, R.id.reply_list_area, "field 'replyListArea'", LinearLayout.class);
        target.replyListItem1 = Utils.findRequiredViewAsType(source, R.id.reply_list_item1, "field 'replyListItem1'", TextView.class);
        target.replyListItem2 = Utils.findRequiredViewAsType(source, R.id.reply_list_item2, "field 'replyListItem2'", TextView.class);
        // replyLine and line are declared as plain View, so they are looked up without a cast.
        target.replyLine = Utils.findRequiredView(source, R.id.reply_line, "field 'replyLine'");
        target.replyListMoreBtn = Utils.findRequiredViewAsType(source, R.id.reply_list_more_btn, "field 'replyListMoreBtn'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.cert = null;
        target.mHonorView = null;
        target.mHonorName = null;
        target.name = null;
        target.ts = null;
        target.comment = null;
        target.extendHint = null;
        target.likeBtn = null;
        target.replyBtn = null;
        target.replyListArea = null;
        target.replyListItem1 = null;
        target.replyListItem2 = null;
        target.replyLine = null;
        target.replyListMoreBtn = null;
        target.line = null;

        // The target is cleared only after every field is nulled, so any later unbind call stops
        // at the guard above.
        this.target = null;
    }
}
