/*
 * Shows the invite code and the share buttons. bind() keeps the TextEvent, whose text is the code,
 * and renders it highlighted inside a formatted hint. onClick then routes a code tap to
 * copyInviteCode and every share button to share().
 */
package com.evteria.knights.ui.friendinvite.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.callback.InviteActionListener;
import com.evteria.knights.ui.friendinvite.event.TextEvent;
import com.evteria.knights.util.TextFormatter;

/**
 * 分享部分
 */
public class FriendInviteDetailShareItemHolder extends BaseInviteHolder<TextEvent> {
    @BindView(R.id.friend_code)
    TextView mFriendCode;
    private InviteActionListener listener;
    private TextEvent boundItem;

    public FriendInviteDetailShareItemHolder(View view, InviteActionListener listener) {
        super(view);

        this.listener = listener;
    }

    @Override
    public void bind(TextEvent item, int position, int dataSize) {
        // Keeping the item lets onClick copy exactly the code that is on screen.
        boundItem = item;
        // An empty or null code hides the code view entirely, so it cannot be tapped to copy
        // nothing.
        if (!TextUtils.isEmpty(item.getText())) {
            mFriendCode.setVisibility(View.VISIBLE);
            // The code is formatted into the hint string and then highlighted where it appears.
            // For example, the code text is first inserted, then the same text is emphasized.
            TextFormatter.highlightText(mFriendCode,
                    TextFormatter.formatResString(R.string.friend_invite_code_hint, item.getText()),
                    boundItem.getText());
        } else {
            mFriendCode.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.friend_code, R.id.share_wx, R.id.share_wx_circle,
            R.id.share_qq, R.id.share_qzone, R.id.share_wb})
    protected void onClick(View v) {
        if (listener == null || boundItem == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.friend_code:
                listener.copyInviteCode(boundItem.getText());
                break;
            // All five share buttons fall through to a single call. The listener tells the target
            // apart by the clicked view id it receives.
            case R.id.share_wx:
            case R.id.share_wx_circle:
            case R.id.share_qq:
            case R.id.share_qzone:
            case R.id.share_wb:
                listener.share(v.getId());
                break;
        }
    }
}
