/*
 * Shows one "liked me" entry: the liker's avatar, a name line from the liked_me string, the
 * relative time, and the liked content. Tapping the avatar opens the liker's personal center.
 * Tapping elsewhere in the row opens the comment detail for the liked item's dataType and dataId,
 * with no position. Both click listeners are replaced on every non-null bind, so they capture the
 * current item.
 */
package com.evteria.knights.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.push.data.LikePushData;
import com.evteria.knights.ui.message.callback.CommentActionListener;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class LikePushMsgHolder extends BaseMsgHolder<LikePushData> {

    @BindView(R.id.like_avatar)
    RecyclerImageView likeAvatar;

    @BindView(R.id.like_name)
    TextView likeName;

    @BindView(R.id.like_ts)
    TextView likeTs;

    @BindView(R.id.content)
    TextView content;

    /**
     * Texts start empty, so nothing stale shows before the first bind.
     */
    public LikePushMsgHolder(View itemView, CommentActionListener presenter) {
        super(itemView, presenter);
        likeAvatar.setBackground(null);
        likeName.setText("");
        likeTs.setText("");
        content.setText("");
    }

    @Override
    public void bindData(final LikePushData item, int pos, int count) {
        // A null item leaves the views and both listeners from any earlier bind untouched.
        if (item != null) {
            ImageUrlBuilder.displayUserImage(likeAvatar, item.getUserId(), item.getAvatar());
            // The avatar has its own listener, so taps on it go here rather than to the itemView
            // listener.
            likeAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.openPersonalCenter(item.getUserId());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        // Passing null for the location opens the detail without jumping to a
                        // specific comment.
                        presenter.openCommentDetail(item.getDataType(), item.getDataId(), null);
                    }
                }
            });
            likeName.setText(String.format(KnightsApp.getAppContext().getResources().getString(R.string.liked_me), item.getNickname()));
            likeTs.setText(TextFormatter.formatTimeAgo(item.getTimestamp()));
            // The reply_from string is prepended directly to the content after mentions are
            // stripped. The prefix therefore supplies any separator it needs, since none is added
            // here.
            content.setText(TextFormatter.getAppString(R.string.reply_from) + TextFormatter.stripMentions(item.getContent()));
        }
    }
}
