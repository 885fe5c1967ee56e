/*
 * Reports one view of a piece of content to the server on a background thread. onPreExecute builds
 * the request on the thread that calls execute, and only when the id is non-empty. doInBackground
 * sends it only if it was built, so an empty or null id makes the task do nothing. The reply is
 * parsed only to be logged, and the task's result is always null.
 */
package com.evteria.knights.ui.viewpoint.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.ViewpointProto;

public class AddViewCountTask extends AsyncTask<Void, Void, Integer> {

    private String dataId;
    private ViewpointProto.AddViewCountReq request;

    public AddViewCountTask(String dataId) {
        this.dataId = dataId;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!TextUtils.isEmpty(dataId)) {
            // The request is built here rather than in doInBackground, so the account uuid is read
            // on the thread that starts the task.
            request = ViewpointProto.AddViewCountReq.newBuilder()
                    .setDataId(dataId)
                    .setUuid(AccountManager2.getInstance().getUuid())
                    .build();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (request != null) {
            PacketData packetData = new PacketData();
            packetData.setCommand("knights.viewpoint.addViewCount");
            packetData.setData(request.toByteArray());
            // This call waits up to 10 seconds. Any failure while parsing the reply is caught
            // below and only printed, and that includes a null reply.
            PacketData data = PacketSender.getInstance().sendData(packetData, 10 * 1000);
            try {
                ViewpointProto.AddViewCountRsp rsp = ViewpointProto.AddViewCountRsp.parseFrom(data.getData());
                LogFacade.error("addViewCount RSP=" + rsp.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
