package com.evteria.knights.milink.listener;

import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.client.IPacketListener;
import com.evteria.knights.logging.LogSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the packets the server pushes on the channel and hands each to the handlers that
 * listen to its command.
 */
public class PacketDispatcher implements IPacketListener {

    public interface PacketHandler {
        boolean handlePacket(PacketData packetData);

        String[] getCommands();
    }

    private final List<PacketHandler> handlers = new CopyOnWriteArrayList<>();

    /**
     * One handler of each class: a second one (another screen or service adding its own) would
     * handle every packet twice.
     */
    public void addHandler(PacketHandler handler) {
        if (handler == null) {
            return;
        }
        for (PacketHandler added : handlers) {
            if (added.getClass() == handler.getClass()) {
                return;
            }
        }
        handlers.add(handler);
    }

    @Override
    public void onReceive(ArrayList<PacketData> packets) {
        if (packets == null) {
            return;
        }
        for (PacketData packet : packets) {
            boolean handled = false;
            for (PacketHandler handler : handlers) {
                String[] commands = handler.getCommands();
                if (commands == null) {
                    continue;
                }
                for (String command : commands) {
                    if (command.equals(packet.getCommand())) {
                        handled |= handler.handlePacket(packet);
                        break;
                    }
                }
            }
            if (!handled) {
                LogSettings.infoTagged("PacketDispatcher", "unhandled packet " + packet.getCommand());
            }
        }
    }
}
