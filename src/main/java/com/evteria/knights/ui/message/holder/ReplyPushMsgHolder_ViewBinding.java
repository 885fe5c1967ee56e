/*
 * Wires a ReplyPushMsgHolder to its row layout. The constructor looks up each view by id and
 * stores it in the holder's fields. Clicks on the root, avatar, reply text, content and reply
 * button all go to the holder's single onClick. unbind reverses this by nulling the holder fields
 * and click listeners, and it may be called only once.
 */
package com.evteria.knights.ui.message.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evteria.knights.R;
import com.evteria.knights.widget.RecyclerImageView;

public class ReplyPushMsgHolder_ViewBinding<T extends ReplyPushMsgHolder> implements Unbinder {
	protected T target;
	/**
	 * Kept only so unbind can detach the listeners set on these views; the reply button has no
	 * holder field, so this is its only reference.
	 */
	private View rootViewRef;
	private View replyAvatarView;
	private View replyContentView;
	private View contentView;
	private View replyButtonView;

	@UiThread
	public ReplyPushMsgHolder_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws when the id is missing from the layout, and the description
		// string names the field and method in that error.
		view = Utils.findRequiredView(source, R.id.root, "field 'rootView' and method 'onClick'");
		target.rootView = view;
		rootViewRef = view;
		// Every listener captures target and calls the same onClick, so the holder must tell the
		// five clicked views apart by id; the debouncing base drops rapid repeated clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.reply_avatar, "field 'replyAvatar' and method 'onClick'");
		target.replyAvatar = Utils.castView(view, R.id.reply_avatar, "field 'replyAvatar'", RecyclerImageView.class);
		replyAvatarView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		// Name and timestamp are looked up and typed but get no click listener.
		target.replyName = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'replyName'"
				, TextView.class);
		target.replyTs = Utils.findRequiredViewAsType(source, R.id.reply_ts, "field 'replyTs'"
				, TextView.class);
		view = Utils.findRequiredView(source, R.id.reply_content, "field 'replyContent' and method 'onClick'");
		target.replyContent = Utils.castView(view, R.id.reply_content, "field 'replyContent'", TextView.class);
		replyContentView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.content, "field 'content' and method 'onClick'");
		target.content = Utils.castView(view, R.id.content, "field 'content'", TextView.class);
		contentView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.reply, "method 'onClick'");
		replyButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws, so callers must unbind at most
		// once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.rootView = null;
		target.replyAvatar = null;
		target.replyName = null;
		target.replyTs = null;
		target.replyContent = null;
		target.content = null;

		// Clearing the listeners drops the anonymous classes that hold target, so the views no
		// longer keep the holder reachable.
		rootViewRef.setOnClickListener(null);
		rootViewRef = null;
		replyAvatarView.setOnClickListener(null);
		replyAvatarView = null;
		replyContentView.setOnClickListener(null);
		replyContentView = null;
		contentView.setOnClickListener(null);
		contentView = null;
		replyButtonView.setOnClickListener(null);
		replyButtonView = null;

		this.target = null;
	}
}
