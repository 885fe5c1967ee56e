/*
 * Saves one AddressModel to the server for the signed-in user and reports the server's return code
 * to a ResultListener of Integer. doUpdate builds the request on the worker thread, sendRequest
 * posts it and parses the reply, and deliverResult hands the code back on the UI thread. The built
 * request is kept in a field so sendRequest can read it, and nothing is sent when it stays null.
 */
package com.evteria.knights.ui.activity.task;

import android.os.AsyncTask;

import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.proto.UserProto;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.activity.model.AddressModel;

public class UpdateUserAddressTask extends AsyncTask<Void, Void, UserProto.SetUserAddressRsp> {
    /**
     * Passed through unchanged as the request's mod field.
     */
    private int mode;
    private AddressModel address;
    /**
     * Set by doUpdate before sendRequest reads it; left null when there is no account or no
     * address, so nothing is sent.
     */
    private UserProto.UpdateUserAddressReq updateReq;
    private ResultListener<Integer> callback;

    public UpdateUserAddressTask(AddressModel address, ResultListener<Integer> callback,
                                 int mode) {
        super();
        this.address = address;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected UserProto.SetUserAddressRsp doInBackground(Void... voids) {
        return doUpdate();
    }

    protected UserProto.SetUserAddressRsp doUpdate() {
        if (AccountManager2.getInstance().hasAccount() && address != null) {
            UserInfoProto.NewAddressInfo.Builder builder = UserInfoProto.NewAddressInfo.newBuilder();
            // The whole address goes to the server as the JSON text from toJson, next to its
            // address id.
            builder.setAddress(address.toJson());
            builder.setAddressId(address.getAddressId());
            // The request carries a list holding exactly this one address.
            updateReq = UserProto.UpdateUserAddressReq.newBuilder()
                    .addAddressList(builder.build())
                    .setUuid(AccountManager2.getInstance().getUuid())
                    .setMod(mode)
                    .build();
            UserProto.SetUserAddressRsp rsp = sendRequest();
            if (rsp != null) {
                LogFacade.error("UpdateUserAddressTask response : \n" + rsp.toString());
                return rsp;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(UserProto.SetUserAddressRsp rsp) {
        deliverResult(rsp);
    }

    /**
     * The listener gets the reply's retCode as an Integer whatever its value; a null reply, from
     * no account, no address, no answer or a parse failure, becomes onCode(-1).
     */
    protected void deliverResult(UserProto.SetUserAddressRsp rsp) {
        super.onPostExecute(rsp);
        if (rsp == null) {
            if (callback != null) {
                callback.onCode(-1);
            }
        } else {
            if (callback != null) {
                callback.onResult(rsp.getRetCode());
            }
        }
    }

    private UserProto.SetUserAddressRsp sendRequest() {
        UserProto.SetUserAddressRsp rsp = null;
        if (updateReq != null) {
            PacketData data = new PacketData();
            data.setCommand("knights.user.updateuseraddress");
            data.setData(updateReq.toByteArray());
            LogFacade.error("UpdateUserAddressTask request : \n" + updateReq.toString());
            long start = System.currentTimeMillis();// 开始时间
            // Blocks the worker thread until a reply arrives or the 10 * 1000 timeout passes; a
            // null reply or a parse failure leaves rsp null.
            PacketData rspData = PacketSender.getInstance().sendData(data, 10 * 1000); //请求服务器
            LogFacade.error("start=" + start + "end=" + System.currentTimeMillis()
                    + "serverTime = end - start =" + (System.currentTimeMillis() - start));
            LogFacade.error("UpdateUserAddressTask rspData =" + rspData);
            if (rspData != null) {
                try {
                    rsp = UserProto.SetUserAddressRsp.parseFrom(rspData.getData());
                } catch (InvalidProtocolBufferException e) {
                    LogFacade.error("", "", e);
                }
            }
        }
        return rsp;
    }

}
