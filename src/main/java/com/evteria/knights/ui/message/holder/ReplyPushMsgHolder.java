/*
 * Shows one "replied to me" entry and handles taps on its parts. bindData stores the item in
 * pushMsg and fills the avatar, name line, relative time, the reply text with links, and the
 * replied-to content. onClick uses the stored item in four ways: it sets a reply target, opens the
 * comment detail at the reply's position, opens the replier's personal center, or opens the
 * original content. All taps are ignored while no item or listener is present.
 */
package com.evteria.knights.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.model.User;
import com.evteria.knights.push.data.ReplyMsg;
import com.evteria.knights.ui.comment.view.CommentDetailListActivity;
import com.evteria.knights.ui.message.callback.CommentActionListener;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class ReplyPushMsgHolder extends BaseMsgHolder<ReplyMsg> {

    @BindView(R.id.reply_avatar)
    RecyclerImageView replyAvatar;

    @BindView(R.id.reply_name)
    TextView replyName;

    @BindView(R.id.reply_ts)
    TextView replyTs;

    @BindView(R.id.reply_content)
    TextView replyContent;

    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.root)
    View rootView;

    /**
     * Latest bound item, read by onClick. It can be null when a null item was bound.
     */
    private ReplyMsg pushMsg;

    public ReplyPushMsgHolder(View itemView, CommentActionListener presenter) {
        super(itemView, presenter);
        replyAvatar.setBackground(null);
        replyName.setText("");
        replyTs.setText("");
        replyContent.setText("");
        content.setText("");
    }

    @Override
    public void bindData(final ReplyMsg item, int pos, int count) {
        // Assigned before the null check, so binding a null item makes onClick ignore taps, even
        // though the views keep their earlier text.
        pushMsg = item;
        if (item != null) {
            ImageUrlBuilder.displayUserImage(replyAvatar, item.getUserId(), item.getAvatar());
            replyName.setText(String.format(KnightsApp.getAppContext().getResources().getString(R.string.replied_me), item.getNickname()));
            replyTs.setText(TextFormatter.formatTimeAgo(item.getTimestamp()));
            TextFormatter.setLinkedText(replyContent, item.getReplyContent());
            // The reply_from prefix is joined directly to the content after mentions are stripped,
            // as in the like entry.
            content.setText(TextFormatter.getAppString(R.string.reply_from) + TextFormatter.stripMentions(item.getContent()));
        }
    }

    /**
     * One handler serves five views, and reply and root have no fields of their own. Unlike the
     * other holders, no listener is set in bindData; each tap is dispatched by view id.
     */
    @OnClick({R.id.reply, R.id.reply_avatar, R.id.root, R.id.reply_content, R.id.content})
    public void onClick(View view) {
        if (presenter == null || pushMsg == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.reply:
                // In both branches the type sent is 2. When the item's dataType is not 2, the
                // reply id is used as the target id. When it is 2, the item's own dataId is used.
                // The quoted text is "@nickname: " followed by the reply content, with mentions
                // stripped.
                if (pushMsg.getDataType() != 2) {
                    presenter.setReplyTarget(2, pushMsg.getReplyId(), TextFormatter.stripMentions("@" + pushMsg.getNickname() + ": " + pushMsg.getReplyContent()),
                            new User(pushMsg.getUserId(), pushMsg.getNickname(), pushMsg.getAvatar()));
                } else {
                    presenter.setReplyTarget(pushMsg.getDataType(), pushMsg.getDataId(), TextFormatter.stripMentions("@" + pushMsg.getNickname() + ": " + pushMsg.getReplyContent()),
                            new User(pushMsg.getUserId(), pushMsg.getNickname(), pushMsg.getAvatar()));
                }
                break;
            // A CommentLocation built from replyId and seq opens the detail positioned at this
            // reply.
            case R.id.root:
            case R.id.reply_content:
                presenter.openCommentDetail(pushMsg.getDataType(), pushMsg.getDataId(),
                        new CommentDetailListActivity.CommentLocation(pushMsg.getReplyId(), pushMsg.getSeq()));
                break;
            case R.id.reply_avatar:
                presenter.openPersonalCenter(pushMsg.getUserId());
                break;
            // Tapping the replied-to content opens its detail without a position.
            case R.id.content:
                presenter.openCommentDetail(pushMsg.getDataType(), pushMsg.getDataId(), null);
                break;

            default:
                break;
        }
    }
}
