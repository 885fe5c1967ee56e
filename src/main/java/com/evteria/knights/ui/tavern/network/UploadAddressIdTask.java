/*
 * Sends the chosen address id for an activity on a background thread and logs the reply. The
 * constructor parses the activity id from a string. doInBackground passes straight to upload,
 * which runs only when the account is logged in. upload builds a UserSpAddressReq, sends it
 * through PacketSender with a ten-second timeout and parses the reply, logging the result. Nothing
 * is returned to the caller.
 */
package com.evteria.knights.ui.tavern.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.WineHouseProto;
import com.evteria.knights.util.AppUtils;

/**
 * 上传地址id的task
 */

public class UploadAddressIdTask extends AsyncTask<Void, Void, Void> {
    private int actId;
    private int addressId;

    public UploadAddressIdTask(String actIdStr, int addressId) {
        // Both fields are set only when actIdStr is non-empty and AppUtils.isInteger accepts it.
        // Otherwise actId and addressId both stay 0, and upload still sends those zeros.
        if (!TextUtils.isEmpty(actIdStr) && AppUtils.isInteger(actIdStr)) {
            this.actId = Integer.parseInt(actIdStr);
            this.addressId = addressId;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return upload(voids);
    }

    protected Void upload(Void... voids) {
        // When no account is logged in, nothing is sent and the task ends with null.
        if (AccountManager2.getInstance().isLoggedIn()) {
            WineHouseProto.UserSpAddressReq req = WineHouseProto.UserSpAddressReq.newBuilder()
                    .setUuid(AccountManager2.getInstance().getUuid())
                    .setAddressId(addressId)
                    .setActId(actId)
                    .build();
            PacketData data = new PacketData();
            data.setCommand("knights.winehouse.userSpAddress");
            data.setData(req.toByteArray());

            LogFacade.error("UploadAddressIdTask req=" + req.toString());

            // The timeout is 10 * 1000. sendData can return null, and the branch below handles
            // that case by logging and skipping the parse.
            PacketData rspData = PacketSender.getInstance().sendData(data, 10 * 1000);
            if (rspData == null) {
                LogFacade.error("UploadAddressIdTask rsp is null");
            } else {
                try {
                    WineHouseProto.UserSpAddressRsp userSpAddressRsp = WineHouseProto.UserSpAddressRsp.parseFrom(rspData.getData());
                    LogFacade.error("UploadAddressIdTask rsp=" + userSpAddressRsp.toString());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return null;
    }
}
