/*
 * Sends request packets over one MiLinkChannelClient held as a process-wide singleton, and reports
 * the result of each send. The constructor wires the dispatcher, event listener and state observer
 * into the client and adds a ChannelInitializer handler. The channel itself starts lazily in
 * initChannel, which sendData calls before every send. In non-debug builds, each send with a
 * non-null request produces a monitor report built from its command and the response codes.
 * release logs the client off and drops the singleton, so the next getInstance builds a fresh
 * client.
 */
package com.evteria.knights.milink;

import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.client.MiLinkChannelClient;
import com.mi.milink.sdk.client.ipc.ClientLog;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.milink.handler.ChannelInitializer;
import com.evteria.knights.milink.listener.MiLinkEventListener;
import com.evteria.knights.milink.listener.MiLinkStateObserver;
import com.evteria.knights.milink.listener.PacketDispatcher;
import com.evteria.knights.report.MilinkMonitorReport;

public class PacketSender {
    private static PacketSender instance;

    private final PacketDispatcher packetListener = new PacketDispatcher();
    private final MiLinkEventListener eventListener = new MiLinkEventListener();
    private final MiLinkStateObserver stateObserver = new MiLinkStateObserver();

    private MiLinkChannelClient client;

    /**
     * Set once initChannel has run initUseChannelMode; it prevents a second start and gates
     * getConnectState.
     */
    private boolean initialized;

    public static synchronized PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    private PacketSender() {
        client = new MiLinkChannelClient();
        client.setMilinkStateObserver(stateObserver);
        client.setEventListener(eventListener);
        client.setPacketListener(packetListener);
        this.addPacketHandler(new ChannelInitializer());
    }

    /**
     * The check and the set sit under the instance lock, so concurrent first sends start channel
     * mode only once.
     */
    public synchronized void initChannel() {
        if (!initialized) {
            client.initUseChannelMode();
            initialized = true;
        }
    }

    public void addPacketHandler(PacketDispatcher.PacketHandler packetHandler) {
        packetListener.addHandler(packetHandler);
    }

    /**
     * Calls initChannel first, so the first send on an instance also starts channel mode.
     */
    public PacketData sendData(PacketData data, int timeout) {
        initChannel();
        PacketData response = client.sendDataBySimpleChannel(data, timeout);
        if (null != data && !KnightsApp.isDebugBuild()) {
            MilinkMonitorReport.MilinkMonitorReportBuilder milinkMonitorReportBuilder = new MilinkMonitorReport.MilinkMonitorReportBuilder();
            milinkMonitorReportBuilder.command(data.getCommand());
            // With no response, both codes are reported as -2001; otherwise the response's own
            // codes are sent as strings.
            if (response == null) {
                milinkMonitorReportBuilder.mnsCode("-2001");
                milinkMonitorReportBuilder.serviceCode("-2001");
            } else {
                milinkMonitorReportBuilder.mnsCode("" + response.getMnsCode());
                milinkMonitorReportBuilder.serviceCode("" + response.getBusiCode());
            }
            milinkMonitorReportBuilder.transmission("anonymous");
            milinkMonitorReportBuilder.build().send();
        }
        return response;
    }

    public void release() {
        if (client != null) {
            client.logoff();
        }
        // Only the static reference is cleared, so a later getInstance creates a new client whose
        // channel starts again on its first send.
        instance = null;
    }

    public int getConnectState() {
        // Before initChannel has run, 0 is returned without asking the client, so isConnected is
        // false then.
        if (initialized) {
            return client.getMiLinkConnectState();
        }
        return 0;
    }

    public boolean isConnected() {
        return getConnectState() == MiLinkChannelClient.STATE_CONNECTED;
    }

    /**
     * Called on logout. The channel logs in anonymously every time, so nothing is kept.
     */
    public void setLoggedOut(boolean loggedOut) {
    }

    public void setLogLevel(int level) {
        ClientLog.setLogcatTraceLevel(level);
    }
}
