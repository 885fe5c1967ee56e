/*
 * FriendInviteDetailActivity implements this interface, and only its showInviteData does any work.
 */
package com.evteria.knights.ui.friendinvite.callback;

import com.evteria.knights.ui.friendinvite.data.RecruitInfo;

/**
 * 显示接口
 */

public interface InviteView {
    void showInviteData(RecruitInfo data);

    void onItemUpdated(int boxId, boolean success);

    void showLoading();

    void onBack();
}
