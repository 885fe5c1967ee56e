/*
 * Watches the channel's connection and login states and logs each change. When a connection drops,
 * it posts MessageTypes.Filler on the EventBus.
 */
package com.evteria.knights.milink.listener;

import com.mi.milink.sdk.client.MiLinkChannelClient;
import com.mi.milink.sdk.client.MiLinkObserver;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.message.MessageTypes;

import org.greenrobot.eventbus.EventBus;

/**
 * Connection state of the channel: a lost connection posts MessageTypes.Filler (disconnected).
 */
public class MiLinkStateObserver extends MiLinkObserver {

    @Override
    public void onServerStateUpdate(int oldState, int newState) {
        LogSettings.infoTagged("MiLinkStateObserver", "server state " + oldState + " -> " + newState);
        // Only a real change into STATE_NOT_CONNECTED posts. A repeated report of the same state,
        // such as not connected to not connected, posts nothing.
        if (oldState != newState && newState == MiLinkChannelClient.STATE_NOT_CONNECTED) {
            EventBus.getDefault().post(new MessageTypes.Filler());
        }
    }

    @Override
    public void onLoginStateUpdate(int newState) {
        LogSettings.infoTagged("MiLinkStateObserver", "login state " + newState);
    }
}
