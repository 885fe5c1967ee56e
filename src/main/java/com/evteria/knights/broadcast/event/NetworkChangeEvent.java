/*
 * Turns a NetworkReceiver network type into a small integer code, keeps the network id, and logs
 * its text form when constructed.
 */
package com.evteria.knights.broadcast.event;

import com.evteria.knights.broadcast.receiver.NetworkReceiver;
import com.evteria.knights.logging.LogSettings;

public class NetworkChangeEvent {
    public int netType;
    private String netId;

    public NetworkChangeEvent(NetworkReceiver.NetworkType net, String netId) {
        // 2G, 3G and 4G all become 1, Wi-Fi becomes 2, and any other type becomes 0; a null net
        // throws NullPointerException at the switch.
        switch (net) {
            case NET_2G:
            case NET_3G:
            case NET_4G:
                this.netType = 1;
                break;
            case NET_WIFI:
                this.netType = 2;
                break;
            default:
                this.netType = 0;
        }
        this.netId = netId;
        LogSettings.logObjectTagged("NetWorkChangeEvent", this.toString());
    }

    @Override
    public String toString() {
        return "NetWorkChangeEvent{" +
                "net=" + netType +
                ", netId='" + netId + '\'' +
                '}';
    }
}
