/*
 * Runs one protobuf request and response exchange off the main thread: doInBackground calls the
 * subclass's prepare, which is expected to set request and command, then sends synchronously and
 * passes the decoded reply to handleResponse, whose value becomes the task result. Subclasses
 * supply message decoding and result mapping, while request, response and command are per-task
 * state shared between these steps.
 */
package com.evteria.knights.net;

import android.os.AsyncTask;

import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.util.AppUtils;

public abstract class BaseNetTask<T> extends AsyncTask<Void, Void, T> {
    protected Message request;

    protected Message response;

    protected String command;

    private static final String TAG = BaseNetTask.class.getSimpleName();

    @Override
    protected T doInBackground(Void... params) {
        prepare();
        return handleResponse(sendRequest());
    }

    /**
     * 将request同步发送到服务器端，获取response
     */
    protected Message sendRequest() {
        if (request != null) {
            // With no network available, this returns null before building or sending anything, so
            // handleResponse receives null.
            if (!AppUtils.isNetworkAvailable(KnightsApp.getAppContext())) {
                LogFacade.error(command + " request is null");
                return null;
            }

            PacketSender packetSender = PacketSender.getInstance();
            PacketData packetData = buildPacket();
            // Blocking call with timeout argument 10000; its result may be null, which is handled
            // below.
            PacketData responsePacketData = packetSender.sendData(packetData,
                    10000);
            if (responsePacketData != null) {
                try {
                    response = decodeResponse(responsePacketData.getData());
                    LogFacade.error(TAG, command + " response : \n" + response.toString());
                } catch (InvalidProtocolBufferException e) {
                    // A decode failure is only logged; the method still returns the response
                    // field.
                    LogFacade.error(command, "", e);
                }
            } else {
                LogFacade.error(TAG, command + " response is null");
            }
            return response;
        } else {
            LogFacade.error(command + " request is null");
            return null;
        }
    }

    public abstract void prepare();

    protected abstract T handleResponse(Message response);

    protected abstract Message decodeResponse(byte[] data) throws InvalidProtocolBufferException;

    /**
     * Wraps command and the serialized request bytes into a PacketData; request must be non-null
     * here.
     */
    public PacketData buildPacket() {
        PacketData packetData = new PacketData();
        packetData.setCommand(command);
        packetData.setData(request.toByteArray());

        LogFacade.error(TAG, command + " request : \n" + request.toString());
        return packetData;
    }
}
