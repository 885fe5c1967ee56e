/*
 * Renders one reply row: linked content text that can collapse and expand, a hint that toggles it,
 * and like and reply counters. bind keeps the wrapper item and position, which the click handlers
 * and the like event reuse. Reply taps and long presses go to an external ReplyClickListener, and
 * the collapsed state is written back to the ReplyInfo so a reused row shows the same state. While
 * the view is attached, LikeInfo events from the default EventBus bump the count and rebind the
 * row.
 */
package com.evteria.knights.ui.reply.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.presenter.LikeHelper;
import com.evteria.knights.ui.gameinfo.view.ExtendTextView;
import com.evteria.knights.ui.login.LoginActivity;
import com.evteria.knights.ui.reply.item.ReplyInfoItem2;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReplyInfoItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, ExtendTextView.ExtendListener {
    private ExtendTextView contentText;
    private TextView expandHintView;
    private TextView likeCountView;
    private TextView replyCountView;
    private ReplyInfo replyInfo;
    private LikeHelper likeSubmitter;
    /**
     * The list position from the last bind, passed back in onReplyClick.
     */
    private int position;
    /**
     * Optional; when it is null, reply taps and long presses do nothing beyond consuming the
     * press.
     */
    private ReplyClickListener clickListener;
    /**
     * Kept so the like event handler can call bind again with the same item and position.
     */
    private ReplyInfoItem2 replyItemWrapper;

    public ReplyInfoItem(Context context) {
        super(context);
    }

    public ReplyInfoItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReplyInfoClickListener(ReplyClickListener listener) {
        clickListener = listener;
    }

    /**
     * The row itself, the reply count, the expand hint and the content text all send long presses
     * to onLongClick.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        replyCountView = (TextView) findViewById(R.id.reply_count);
        replyCountView.setOnClickListener(this);
        replyCountView.setOnLongClickListener(this);
        expandHintView = (TextView) findViewById(R.id.reply_text_count);
        expandHintView.setOnClickListener(this);
        expandHintView.setOnLongClickListener(this);
        likeCountView = (TextView) findViewById(R.id.like_count);
        likeCountView.setOnClickListener(this);
        contentText = (ExtendTextView) findViewById(R.id.reply_text);
        contentText.setExtendListener(this);
        contentText.setOnLongClickListener(this);
        likeSubmitter = new LikeHelper();
        setOnLongClickListener(this);
    }

    /**
     * The wrapper and position are stored before the null checks, so a later like event rebinds
     * the same item. A null reply clears replyInfo, but the views keep their earlier content.
     */
    public void bind(ReplyInfoItem2 item, int position) {
        replyItemWrapper = item;
        this.position = position;
        if (item == null) {
            replyInfo = null;
            return;
        }
        replyInfo = item.getReplyInfo();
        if (replyInfo == null) {
            return;
        }
        // The collapsed state stored on the reply is restored before the text is set.
        contentText.setCollapsed(replyInfo.isCollapsed());
        TextFormatter.setLinkedText(contentText, replyInfo.getContent());
        // Same rules as the post header: zero likes shows the label and allows liking; with likes,
        // an attached LikeInfo makes the view selected and disabled.
        if (replyInfo.getLikeCnt() == 0) {
            likeCountView.setText(R.string.title_like);
            likeCountView.setSelected(false);
            likeCountView.setEnabled(true);
        } else {
            if (replyInfo.getLikeInfo() != null) {
                likeCountView.setSelected(true);
                likeCountView.setEnabled(false);
            } else {
                likeCountView.setSelected(false);
                likeCountView.setEnabled(true);
            }
            likeCountView.setText(TextFormatter.formatCount(replyInfo.getLikeCnt()));
        }
        if (replyInfo.getReplyCnt() == 0) {
            replyCountView.setText(R.string.title_reply);
        } else {
            replyCountView.setText(TextFormatter.formatCount(replyInfo.getReplyCnt()));
        }
    }

    /**
     * Writes the new state back to the reply. When collapsed, the hint shows the line count
     * through a format string, for example 12 lines gives the hide hint with 12; when expanded, it
     * shows the collapse label.
     */
    @Override
    public void onStateChanged(boolean isCollapsed, int lineCount, String extendContent, int lastLineCount) {
        if (replyInfo != null) {
            replyInfo.setCollapsed(isCollapsed);
        }
        if (isCollapsed) {
            expandHintView.setVisibility(VISIBLE);
            expandHintView.setText(String.format(getResources().getString(R.string.hide_txt_hint), lineCount));
        } else {
            expandHintView.setVisibility(VISIBLE);
            expandHintView.setText(getResources().getString(R.string.collapsed));
        }
    }

    @Override
    public void onAnimationStart2() {

    }

    /**
     * INVISIBLE rather than GONE, so the hint keeps its space when the text is too short to
     * expand.
     */
    @Override
    public void onNotExtendable() {
        expandHintView.setVisibility(INVISIBLE);
    }

    /**
     * Tapping the reply count or the content text reports a reply tap, and the hint starts the
     * expand animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_count:
                if (replyInfo != null && clickListener != null) {
                    clickListener.onReplyClick(position, replyInfo.getReplyId(), replyInfo.getFromUser(), replyInfo.getContent());
                }
                break;
            case R.id.like_count:
                if (likeCountView.isSelected()) {
                    AppUtils.showLongToastForRes(R.string.has_like);
                } else {
                    if (replyInfo == null) {
                        return;
                    }
                    if(!AccountManager2.getInstance().isLoggedIn()){
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        LaunchUtils.startActivity(getContext(), intent);
                        return;
                    }
                    // Replies are always submitted with data type 2, unlike the header, which
                    // passes the post's own type.
                    likeSubmitter.like(new LikeInfo(replyInfo.getReplyId(), 2,
                            likeCountView.isSelected() ? 2 : 1));
                }
                break;
            case R.id.reply_text_count:
                contentText.startExtendAnimation();
                break;
            case R.id.reply_text:
                if (replyInfo != null && clickListener != null) {
                    clickListener.onReplyClick(position, replyInfo.getReplyId(), replyInfo.getFromUser(), replyInfo.getContent());
                }
                break;
        }
    }

    /**
     * Reports the reply id with type 2. It returns true even without a listener, so the long press
     * never falls through to a click.
     */
    @Override
    public boolean onLongClick(View v) {
        if (clickListener != null && replyInfo != null) {
            clickListener.onReplyLongClick(replyInfo.getReplyId(), 2);
        }
        // 消费掉LongClick事件
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LikeInfo likeInfo) {
        if (likeInfo == null) {
            return;
        }

        if (replyInfo == null) {
            return;
        }

        // Only the matching reply changes: its count goes up by one and the row is rebound, so it
        // shows as liked.
        if (TextUtils.equals(likeInfo.getDataId(), replyInfo.getReplyId())) {
            if (replyInfo != null) {
                replyInfo.setLikeInfo(likeInfo);
                replyInfo.setLikeCnt(replyInfo.getLikeCnt() + 1);
                bind(replyItemWrapper, position);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Like events reach this row only while it is attached; onDetachedFromWindow unregisters it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Put in place by the list through setReplyInfoClickListener; replier and content are passed
     * so the caller can start a reply to this reply.
     */
    public interface ReplyClickListener {
        void onReplyClick(int position, String replyId, User replier, String content);

        void onReplyLongClick(String replyId, int replyType);
    }
}
