// Stand-in for the MiLink SDK's com.mi.milink.sdk.client.MiLinkChannelClient (the maker's socket
// client). It hands each packet to the stand-in server (com.evteria.stubserver) in the same JVM and
// returns its answer (mnsCode 0, busiCode = the answer's retCode), reports connected and logged in
// to the app's observer and event listener, and hands the server's pushes to the packet listener.
package com.mi.milink.sdk.client;

import com.evteria.stubserver.StubServer;
import com.mi.milink.sdk.aidl.PacketData;

import java.util.ArrayList;
import java.util.function.BiConsumer;

public class MiLinkChannelClient {
    public static final int STATE_NOT_CONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public static final int LOGIN_STATE_NOT_LOGIN = 0;
    public static final int LOGIN_STATE_LOGINED = 2;

    private MiLinkObserver stateObserver;
    private IEventListener eventListener;
    private IPacketListener packetListener;

    private volatile int connectState = STATE_NOT_CONNECTED;
    private int seq;

    private final BiConsumer<String, byte[]> pushSink = new BiConsumer<String, byte[]>() {
        @Override
        public void accept(String command, byte[] data) {
            IPacketListener l = packetListener;
            if (l != null) {
                PacketData p = new PacketData();
                p.setCommand(command);
                p.setData(data);
                p.setSeqNo(nextSeq());
                ArrayList<PacketData> list = new ArrayList<>();
                list.add(p);
                l.onReceive(list);
            }
        }
    };

    public void setMilinkStateObserver(MiLinkObserver observer) {
        stateObserver = observer;
    }

    public void setEventListener(IEventListener listener) {
        eventListener = listener;
    }

    public void setPacketListener(IPacketListener listener) {
        packetListener = listener;
    }

    /** Connects and logs in (anonymously) at once; a second call does nothing. */
    public void initUseChannelMode() {
        synchronized (this) {
            if (connectState == STATE_CONNECTED) {
                return;
            }
            connectState = STATE_CONNECTED;
        }
        StubServer.start();
        StubServer.addPushSink(pushSink);
        if (stateObserver != null) {
            stateObserver.onServerStateUpdate(STATE_NOT_CONNECTED, STATE_CONNECTED);
            stateObserver.onLoginStateUpdate(LOGIN_STATE_LOGINED);
        }
        if (eventListener != null) {
            eventListener.onEventConnected();
            eventListener.onEventLoggedIn();
        }
    }

    /**
     * Sends one packet and waits for its answer. Null when not connected or when the server has
     * no answer (no handler for the command, or the handler failed): as a timeout would.
     */
    public PacketData sendDataBySimpleChannel(PacketData data, int timeout) {
        if (data == null || connectState != STATE_CONNECTED) {
            return null;
        }
        StubServer.Answer answer = StubServer.call(data.getCommand(), data.getData());
        if (answer == null) {
            return null;
        }
        PacketData p = new PacketData();
        p.setCommand(data.getCommand());
        p.setSeqNo(data.getSeqNo() != 0 ? data.getSeqNo() : nextSeq());
        p.setData(answer.data);
        p.setMnsCode(0);
        p.setBusiCode(answer.retCode);
        return p;
    }

    public void logoff() {
        synchronized (this) {
            if (connectState == STATE_NOT_CONNECTED) {
                return;
            }
            connectState = STATE_NOT_CONNECTED;
        }
        StubServer.removePushSink(pushSink);
        if (stateObserver != null) {
            stateObserver.onLoginStateUpdate(LOGIN_STATE_NOT_LOGIN);
            stateObserver.onServerStateUpdate(STATE_CONNECTED, STATE_NOT_CONNECTED);
        }
    }

    public int getMiLinkConnectState() {
        return connectState;
    }

    private synchronized int nextSeq() {
        return ++seq;
    }
}
