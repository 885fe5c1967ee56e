/*
 * Shows the content row of one viewpoint. bind fills the title, the expandable text, and the like
 * and reply counts from a ContentItem. A tap on the title or the reply count opens the comment
 * list by deep link, and a tap on the like count sends a like or routes a logged-out user to
 * login. While attached, the view listens on the default EventBus, and a LikeInfo whose id matches
 * raises the local count and rebinds. Child views are found in onFinishInflate, so instances must
 * come from the layout before bind is called.
 */
package com.evteria.knights.ui.allcomment.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.ui.allcomment.listener.ClickCallback;
import com.evteria.knights.ui.allcomment.item.ContentItem;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.presenter.LikeHelper;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentAllItem extends LinearLayout implements View.OnClickListener {
    /**
     * Kept only so the like event handler can rebind with the same position.
     */
    private int position;
    /**
     * Taken from the bound item. Read by the expand listener, the deep link and the like request;
     * null until a bind gets past its checks.
     */
    private ViewpointInfo viewpoint;
    private ContentItem viewpointItem;
    private TextView titleView;
    private ExtendTextView contentView;
    private TextView likeView;
    private TextView replyView;
    private TextView extendHintView;

    private LikeHelper likeSender;
    private Bundle passThroughBundle;
    private ClickCallback listener;
    /**
     * Sent URL-encoded as the title parameter of the comment list link; after inflation it
     * defaults to the play_feel string.
     */
    private String title;

    public CommentAllItem(Context context) {
        super(context);
    }

    public CommentAllItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Item and position are stored before the null checks, so like events see the latest item.
     * With null data or a null viewpoint, the child views keep showing the previous row.
     */
    public void bind(ContentItem data, int position) {
        this.viewpointItem = data;
        this.position = position;
        if (data == null) {
            return;
        }
        viewpoint = data.getViewpoint();
        if (viewpoint == null) {
            return;
        }
        // A null or empty title removes the title view with GONE.
        if (TextUtils.isEmpty(viewpoint.getTitle())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(viewpoint.getTitle());
        }
        // Visibility is decided on the viewpoint's content but the shown text comes from the item;
        // ContentItem copied both from the same ViewpointInfo.
        if (!TextUtils.isEmpty(viewpoint.getContent())) {
            contentView.setVisibility(VISIBLE);
            // LinkMovementMethod makes the mention spans built below respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // The expand state is read from the viewpoint and written back to it, so a rebinding
            // of the same item restores whether the text was expanded.
            contentView.bindText(TextFormatter.buildMentionSpans(getContext(), data.getContent()),
                    viewpoint.isVisible(),
                    new ExtendTextView.ExtendListener() {
                        @Override
                        public void onAnimationStart2() {

                        }

                        @Override
                        public void onStateChanged(boolean isVisible, int maxLength, String extraText, int maxLines) {
                            // In both branches the hint becomes visible: true shows hide_txt_hint
                            // formatted with maxLength, false shows the collapsed string.
                            viewpoint.setVisible(isVisible);
                            if (isVisible) {
                                extendHintView.setVisibility(VISIBLE);
                                extendHintView.setText(String.format(KnightsApp.getInstance().getResources().getString(R.string.hide_txt_hint), maxLength));
                                extendHintView.requestLayout();
                            } else {
                                extendHintView.setVisibility(VISIBLE);
                                extendHintView.setText(KnightsApp.getInstance().getResources().getString(R.string.collapsed));
                                extendHintView.requestLayout();
                            }
                        }

                        @Override
                        public void onNotExtendable() {
                            // Text that cannot expand hides the hint but keeps its space.
                            extendHintView.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onClick(View view) {
                            // A tap on the text is forwarded to the title, so it opens the comment
                            // list the same way.
                            titleView.performClick();
                        }
                    }
            );
            extendHintView.setOnClickListener(this);
        } else {
            contentView.setVisibility(GONE);
            // Without content the text view goes GONE and the hint is hidden.
            extendHintView.setVisibility(INVISIBLE);
        }
        // Zero likes shows the plain like label, unselected. Otherwise it shows the formatted
        // count, selected only when the item is liked. The click handler uses this selected state
        // to refuse a second like.
        if (data.getLikeCount() == 0) {
            likeView.setText(R.string.title_like);
            likeView.setSelected(false);
        } else {
            if (data.isLiked()) {
                likeView.setSelected(true);
            } else {
                likeView.setSelected(false);
            }
            likeView.setText(TextFormatter.formatCount(data.getLikeCount()));
        }

        if (data.getReplyCount() == 0) {
            // Zero replies shows the reply label instead of a number.
            replyView.setText(R.string.title_reply);
        } else {
            replyView.setText(TextFormatter.formatCount(data.getReplyCount()));
        }

    }

    public void setListener(ClickCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views exist only after inflation; an instance built with the plain constructors has null
        // view fields, and bind would throw.
        titleView = (TextView) findViewById(R.id.comment_title);
        titleView.setOnClickListener(this);
        contentView = (ExtendTextView) findViewById(R.id.comment_content);
        likeView = (TextView) findViewById(R.id.like_count);
        likeView.setOnClickListener(this);
        replyView = (TextView) findViewById(R.id.reply_count);
        replyView.setOnClickListener(this);
        extendHintView = (TextView) findViewById(R.id.extend_hint);
        extendHintView.setOnClickListener(this);

        likeSender = new LikeHelper();

        // This single bundle, with report_activity_layer false, goes as the pass-through extra on
        // both the comment list intent and the login intent.
        passThroughBundle = new Bundle();
        passThroughBundle.putBoolean("report_activity_layer", false);
        title = this.getResources().getString(R.string.play_feel);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The callback fires first, even when there is no viewpoint and nothing is launched.
     */
    private void openCommentList() {
        if (listener != null) {
            listener.onAction();
        }
        if (viewpoint == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(
                String.format("knights://comment_list?commentId=%s&dataType=%d&title=%s",
                        viewpoint.getViewpointId(), viewpoint.getDataType(), Uri.encode(title))));
        intent.putExtra("bundle_key_pass_through", passThroughBundle);
        LaunchUtils.startActivity(getContext(), intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.extend_hint:
                contentView.startExtendAnimation();
                break;
            case R.id.comment_title:
            case R.id.comment_content:
                openCommentList();
                break;
            case R.id.reply_count:
                openCommentList();
                break;
            case R.id.like_count:
                // A selected like view means the row is already liked, so only a toast is shown
                // and no request goes out.
                if (likeView.isSelected()) {
                    AppUtils.showLongToastForRes(R.string.has_like);
                } else {
                    // Logged out: the callback fires first, then the login screen opens with the
                    // shared pass-through bundle.
                    if (!AccountManager2.getInstance().isLoggedIn()) {
                        if (listener != null) {
                            listener.onAction();
                        }
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("bundle_key_pass_through", passThroughBundle);
                        LaunchUtils.startActivity(getContext(), intent);
                    } else if (viewpoint != null) {
                        // Reached only when likeView is unselected, so the last argument is 1. The
                        // count does not change here; it changes when a matching LikeInfo event
                        // arrives.
                        likeSender.like(new LikeInfo(viewpointItem.getCommentId(), viewpoint.getDataType(), likeView.isSelected() ? 2 : 1));
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread for each LikeInfo posted on the default bus while attached. Only an
     * event whose data id equals this item's comment id bumps the count and rebinds, and each such
     * event bumps it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LikeInfo likeInfo) {
        if (likeInfo == null) {
            return;
        }
        if (viewpointItem == null) {
            return;
        }
        if (TextUtils.equals(likeInfo.getDataId(), viewpointItem.getCommentId())) {
            viewpointItem.like();
            bind(viewpointItem, position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration follows the window: added on attach and removed on detach, so a detached
        // view receives no like events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

}
