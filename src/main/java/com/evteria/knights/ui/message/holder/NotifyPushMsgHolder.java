/*
 * Shows one system notification: an icon, a title and description arranged by which texts are
 * present, and the relative time. Tapping anywhere on the row passes the item's action URL to the
 * listener's openUrl. The divider is hidden on the last row, as in the other list holders.
 */
package com.evteria.knights.ui.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.push.data.SystemNotifyPushData;
import com.evteria.knights.ui.message.callback.CommentActionListener;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class NotifyPushMsgHolder extends BaseMsgHolder<SystemNotifyPushData> {
    @BindView(R.id.notify_avatar)
    RecyclerImageView notifyAvatar;

    @BindView(R.id.notify)
    TextView notify;

    @BindView(R.id.notify_desc)
    TextView notifyDesc;

    @BindView(R.id.notify_ts)
    TextView notifyTs;

    @BindView(R.id.bottom_line)
    View bottomLine;

    /**
     * Keeps the same listener that is also passed to the base constructor. The row click handler
     * reads this field rather than presenter.
     */
    private CommentActionListener listener;

    /**
     * Texts start empty, so nothing stale shows before the first bind.
     */
    public NotifyPushMsgHolder(View itemView, CommentActionListener presenter) {
        super(itemView, presenter);
        notifyAvatar.setBackground(null);
        notify.setText("");
        notifyDesc.setText("");
        notifyTs.setText("");
        listener = presenter;

    }

    @Override
    public void bindData(final SystemNotifyPushData item, int pos, int count) {
        // A null item leaves the row and its previous click listener unchanged.
        if (item != null) {
            // The listener is replaced on each bind so it captures the current item's URL. The
            // null check happens at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.openUrl(item.getActionUrl());
                    }
                }
            });
            ImageUrlBuilder.displayImage(notifyAvatar, item.getIcon(), R.mipmap.knights_icon);
            // Title and description give both lines. A title alone hides the second line. With no
            // title, the description moves into the main line and the second line is hidden. For
            // example, title "" with desc "Update" shows "Update" in notify.
            if (!TextUtils.isEmpty(item.getTitle())) {
                notify.setText(item.getTitle());
                if (!TextUtils.isEmpty(item.getDesc())) {
                    notifyDesc.setText(item.getDesc());
                    notifyDesc.setVisibility(View.VISIBLE);
                } else {
                    notifyDesc.setVisibility(View.GONE);
                }
            } else {
                notify.setText(item.getDesc());
                notifyDesc.setVisibility(View.GONE);
            }
            notifyTs.setText(TextFormatter.formatTimeAgo(item.getTimestamp()));
            // With count 3, only pos 2 hides the divider. INVISIBLE keeps its space, so rows stay
            // the same height.
            if (pos >= count - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
