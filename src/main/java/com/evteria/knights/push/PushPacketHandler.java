/*
 * Handles milink packets for five knights.msg commands. getCommands lists them for
 * PacketDispatcher, and handlePacket parses each packet's data as a PushKnightsMsg protobuf,
 * converts it with PushMsg.fromProto, and passes the result to PushMsgManager. It returns false
 * only for a null packet.
 */
package com.evteria.knights.push;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.milink.listener.PacketDispatcher;
import com.evteria.knights.proto.PushKnightsMsgProto;
import com.evteria.knights.push.data.PushMsg;
import com.evteria.knights.push.manager.PushMsgManager;

public class PushPacketHandler implements PacketDispatcher.PacketHandler {

    @Override
    public boolean handlePacket(PacketData packetData) {
        if (packetData == null) {
            return false;
        }
        LogSettings.logObjectTagged("KnightsPushPacketHandler", packetData.getCommand());
        PushKnightsMsgProto.PushKnightsMsg msg = null;
        try {
            msg = PushKnightsMsgProto.PushKnightsMsg.parseFrom(packetData.getData());
            LogSettings.logObjectTagged("KnightsPushPacketHandler", "after parse: " + msg);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error the trace is printed and msg stays null; the handoff below still
            // runs with it.
            e.printStackTrace();
        }
        PushMsgManager.getInstance().onPushMsg(PushMsg.fromProto(msg));

        // true marks the packet as handled even when parsing failed.
        return true;
    }


    @Override
    public String[] getCommands() {
        // These dot-separated command names differ from the underscore category strings in the
        // notification receiver.
        return new String[]{
                "knights.msg.likemsg",
                "knights.msg.relationmsg",
                "knights.msg.commentmsg",
                "knights.msg.systemmsg",
                "knights.msg.atmsg",
        };
    }
}
