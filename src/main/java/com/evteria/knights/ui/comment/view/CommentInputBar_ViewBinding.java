/*
 * Assigns CommentInputBar's seven bound fields from the view tree under source and nulls them
 * again on unbind. No click listeners are set here; the activity binding attaches its own to
 * send_btn, input_hint and at_btn. If a required view is missing or has the wrong type, the
 * constructor throws with the field named.
 */
package com.evteria.knights.ui.comment.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evteria.knights.R;

public class CommentInputBar_ViewBinding<T extends CommentInputBar> implements Unbinder {
    protected T target;

    @UiThread
    public CommentInputBar_ViewBinding(T target, View source) {
        this.target = target;

        // Every lookup is required, so the inflated comment_input_bar layout must contain all
        // seven ids with matching view types.
        target.replyToHint = Utils.findRequiredViewAsType(source, R.id.reply_to_hint, "field 'replyToHint'", TextView.class);
        target.inputHint = Utils.findRequiredViewAsType(source, R.id.input_hint, "field 'inputHint'", TextView.class);
        target.inputArea = Utils.findRequiredViewAsType(source, R.id.input_area, "field 'inputArea'", ViewGroup.class);
        target.inputEdit = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'inputEdit'", EditText.class);
        target.cntHint = Utils.findRequiredViewAsType(source, R.id.cnt_hint, "field 'cntHint'", TextView.class);
        target.mSendBtn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'mSendBtn'", ImageView.class);
        target.mAtBtn = Utils.findRequiredViewAsType(source, R.id.at_btn, "field 'mAtBtn'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Runs once per binding; once this.target is null, any further call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.replyToHint = null;
        target.inputHint = null;
        target.inputArea = null;
        target.inputEdit = null;
        target.cntHint = null;
        target.mSendBtn = null;
        target.mAtBtn = null;

        this.target = null;
    }
}
