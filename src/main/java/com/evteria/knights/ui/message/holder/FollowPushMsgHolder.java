/*
 * Shows one "followed me" entry: the follower's avatar, a message built from the follower's
 * nickname, and the relative time. Tapping anywhere on the row opens the follower's personal
 * center through the listener. The divider is hidden on the last row.
 */
package com.evteria.knights.ui.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.push.data.FollowedMePushData;
import com.evteria.knights.ui.message.callback.CommentActionListener;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class FollowPushMsgHolder extends BaseMsgHolder<FollowedMePushData> {

    @BindView(R.id.follow_avatar)
    RecyclerImageView followAvatar;

    @BindView(R.id.follow_msg)
    TextView followMsg;

    @BindView(R.id.follow_ts)
    TextView followTs;

    @BindView(R.id.bottom_line)
    View bottomLine;

    /**
     * Starts with empty texts, so nothing stale shows before the first bind.
     */
    public FollowPushMsgHolder(View itemView, CommentActionListener presenter) {
        super(itemView, presenter);
        followAvatar.setBackground(null);
        followMsg.setText("");
        followTs.setText("");
    }


    @Override
    public void bindData(final FollowedMePushData item, int pos, int count) {
        // A null item leaves the row exactly as it was, including any click listener set by an
        // earlier bind.
        if (item != null) {
            ImageUrlBuilder.displayUserImage(followAvatar, item.getUserId(), item.getAvatar());
            // The listener is replaced on each bind and captures the current item, so a recycled
            // row opens the right user. presenter is checked at tap time, not at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.openPersonalCenter(item.getUserId());
                    }
                }
            });
            // The followed_me string is used as a format pattern, and the nickname fills its
            // placeholder.
            followMsg.setText(String.format(KnightsApp.getAppContext().getResources().getString(R.string.followed_me), item.getNickname()));
            followTs.setText(TextFormatter.formatTimeAgo(item.getTimestamp()));
            // With count 5, pos 4 hides the divider and pos 0 to 3 show it. INVISIBLE keeps the
            // line's space, so row heights stay equal. With count 0, any pos of -1 or more hides
            // it.
            if (pos >= count - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
