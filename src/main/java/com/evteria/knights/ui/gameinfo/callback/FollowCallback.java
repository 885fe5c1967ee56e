/*
 * Callback contract that reports a follow: the target user's uuid and a result message.
 */
package com.evteria.knights.ui.gameinfo.callback;

public interface FollowCallback {
    public void onFollowTarget(long targetUuid);

    public void onFollowResult(String msg);
}
