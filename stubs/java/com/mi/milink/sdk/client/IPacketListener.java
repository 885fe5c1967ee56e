// Stand-in for the MiLink SDK's com.mi.milink.sdk.client.IPacketListener: the app's listener of
// packets the server pushes.
package com.mi.milink.sdk.client;

import com.mi.milink.sdk.aidl.PacketData;

import java.util.ArrayList;

public interface IPacketListener {
    void onReceive(ArrayList<PacketData> packets);
}
