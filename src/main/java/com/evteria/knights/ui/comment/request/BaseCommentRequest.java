/*
 * Base for request objects that each build one protobuf request message, send it through the
 * shared PacketSender under a command string, and decode the reply bytes. Subclass constructors
 * set tag, command and request before anything is sent. getResult then calls sendRequest, which
 * wraps the request with buildPacket, sends it, and hands the returned bytes to the subclass's
 * parseResponse, keeping the parsed message in response.
 */
package com.evteria.knights.ui.comment.request;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.milink.PacketSender;

public abstract class BaseCommentRequest {
    protected String tag = "BaseRequest";
    protected String command;
    protected Message request;
    protected Message response;

    /**
     * Only the null-request log line uses this class name; every other log line in this class uses
     * tag.
     */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    protected PacketData buildPacket() {
        PacketData packet = new PacketData();
        packet.setCommand(command);
        packet.setData(request.toByteArray());
        LogSettings.logObjectTagged(tag, "request : "+request.toString());
        return packet;
    }

    /**
     * Returns null when no request was built. If no packet comes back or parsing throws InvalidProtocolBufferException, it
     * returns whatever response already held, which is null on the first call.
     */
    protected Message sendRequest() {
        if(request == null) {
            LogSettings.logObjectTagged(getLogTag(), "request is null");
            return null;
        } else {
            PacketData p = PacketSender.getInstance().sendData(buildPacket(), 10000);
            if (p != null) {
                try {
                    response = parseResponse(p.getData());
                    LogSettings.logObjectTagged(tag, "response : "+response.toString());
                }
                catch (InvalidProtocolBufferException e) {
                    LogSettings.error(tag, e);
                }
            } else {
                LogSettings.logObjectTagged(tag, "response is null");
            }
        }

        return response;
    }

    public <T extends Message> T getResult() {
        Message resp = sendRequest();
        // The cast is unchecked, so the caller's T must match what the subclass's parseResponse
        // returns, or a ClassCastException is thrown where the result is assigned.
        return (T) resp;
    }

    protected abstract Message parseResponse(byte[] data) throws InvalidProtocolBufferException;

}
