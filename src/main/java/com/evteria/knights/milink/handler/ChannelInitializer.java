package com.evteria.knights.milink.handler;

import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.milink.listener.PacketDispatcher;

/**
 * First handler on a new channel. It claims no command, so every push goes on to the handlers
 * added later (PushPacketHandler).
 */
public class ChannelInitializer implements PacketDispatcher.PacketHandler {

    @Override
    public boolean handlePacket(PacketData packetData) {
        return false;
    }

    @Override
    public String[] getCommands() {
        return new String[0];
    }
}
