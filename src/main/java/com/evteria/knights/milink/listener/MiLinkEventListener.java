package com.evteria.knights.milink.listener;

import com.mi.milink.sdk.client.IEventListener;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.message.MessageTypes;

import org.greenrobot.eventbus.EventBus;

/**
 * Channel events. Once the channel is logged in the logged-in event (MessageTypes.Flag) is posted:
 * ManagerHub, the login tasks and push wait on it. It is kept (sticky) for ManagerHub, which the home
 * screen registers only on resume, often after the first send has logged the channel in.
 */
public class MiLinkEventListener implements IEventListener {

    @Override
    public void onEventConnected() {
        LogSettings.infoTagged("MiLinkEventListener", "connected");
    }

    @Override
    public void onEventLoggedIn() {
        LogSettings.infoTagged("MiLinkEventListener", "logged in");
        EventBus.getDefault().postSticky(new MessageTypes.Flag(false));
    }
}
