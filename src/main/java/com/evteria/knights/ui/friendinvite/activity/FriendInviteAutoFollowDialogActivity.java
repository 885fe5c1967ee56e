/*
 * Shows a dialog-style screen with a transparent status bar that greets the logged-in user and
 * pairs their avatar and nickname with those of the user returned by InvitedFriendTaskManager's
 * getFollowUser. onCreate reads both users from their singletons and closes at once if either is
 * missing. onClick then either just closes, or closes and opens the task dialog with the manager's
 * current task. Both the opening and the closing animations are turned off.
 */
package com.evteria.knights.ui.friendinvite.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.friendinvite.manager.InvitedFriendTaskManager;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class FriendInviteAutoFollowDialogActivity extends BaseActivity {

    @BindView(R.id.hi)
    TextView mHi;
    @BindView(R.id.avatar_left)
    RecyclerImageView mAvatarLeft;
    @BindView(R.id.name_left)
    TextView mNameLeft;
    @BindView(R.id.avatar_right)
    RecyclerImageView mAvatarRight;
    @BindView(R.id.name_right)
    TextView mNameRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_follow_alert_activity);
        // Passing 0 for both resources disables the window's open animation, so the dialog appears
        // in place; onPause does the same for the close.
        overridePendingTransition(0, 0);
        ButterKnife.bind(this);

        User left = MyUserInfoManager.getInstance().getUser();
        User right = InvitedFriendTaskManager.getInstance().getFollowUser();
        // If either user is missing, no view is filled in: the pair is logged and the dialog
        // closes.
        if (left == null || right == null) {
            LogSettings.infoTagged("FriendInviteAutoFollowDialogActivity", "left:" + left + " right:" + right);
            finish();
        } else {
            mHi.setText(TextFormatter.formatResString(R.string.friend_invite_alert_hi, new Object[]{left.getNickname()}));
            ImageUrlBuilder.displayUserImage(mAvatarLeft, left.getUid(), left.getAvatar());
            mNameLeft.setText(left.getNickname());
            ImageUrlBuilder.displayUserImage(mAvatarRight, right.getUid(), right.getAvatar());
            mNameRight.setText(right.getNickname());
        }
    }

    /**
     * Returns a fixed app-scheme address for this dialog; nothing in this class reads it.
     */
    public static String getDialogUrl() {
        return "knights://friend_invite_auto_follow_dialog";
    }

    @OnClick({R.id.trans_area, R.id.close_btn, R.id.ok_btn, R.id.display_area})
    protected void onClick(View view) {
        switch (view.getId()) {
            // The dialog finishes before it launches the task dialog, which receives the manager's
            // current task; if that task is null or disabled, the new dialog closes itself.
            case R.id.ok_btn:
                finish();
                FriendInviteTaskDialogActivity.show(this, InvitedFriendTaskManager.getInstance().getTask());
                break;
            case R.id.trans_area:
            case R.id.close_btn:
                finish();
                break;
            // Taps on the display area land here and are consumed without closing the dialog.
            default:
                break;
        }
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.TRANSPARENT;
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }
}
