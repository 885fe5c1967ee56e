/*
 * Callbacks from invite list items to their host screen, which opens pages, copies the invite code
 * or shares by view id.
 */
package com.evteria.knights.ui.friendinvite.callback;

import com.evteria.knights.ui.friendinvite.data.TreasureBoxInfo;

/**
 * 处理邀请请求
 */

public interface InviteActionListener {
    void openInviteRules();
    void openTreasureBox(TreasureBoxInfo info);
    void openProfile(long uuid);
    void copyInviteCode(String text);
    void openUserList();
    void share(int id);
}
