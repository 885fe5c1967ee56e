// Stand-in for the MiLink SDK's com.mi.milink.sdk.client.IEventListener: the app's listener of
// channel events; the stand-in client reports connect and login.
package com.mi.milink.sdk.client;

public interface IEventListener {
    /** The channel reached the server. */
    void onEventConnected();

    /** The channel is logged in (channel mode logs in anonymously). */
    void onEventLoggedIn();
}
