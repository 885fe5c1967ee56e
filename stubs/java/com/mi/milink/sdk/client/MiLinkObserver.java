// Stand-in for the MiLink SDK's com.mi.milink.sdk.client.MiLinkObserver: the app's observer of
// the channel's connect and login state (states are MiLinkChannelClient.STATE_* and LOGIN_*).
package com.mi.milink.sdk.client;

public abstract class MiLinkObserver {
    public abstract void onServerStateUpdate(int oldState, int newState);

    public abstract void onLoginStateUpdate(int newState);
}
