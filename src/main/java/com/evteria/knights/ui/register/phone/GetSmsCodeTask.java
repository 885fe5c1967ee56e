/*
 * Requests an SMS verification code for a phone number and passes the numeric return code to a
 * listener. prepare builds the request from the id, number and SMS type. The response is parsed as
 * a GetSmsCodeRsp, handleResponse reduces it to its return code, and onPostExecute delivers that
 * code.
 */
package com.evteria.knights.ui.register.phone;

import android.text.TextUtils;

import com.google.protobuf.Message;
import com.evteria.knights.net.BaseNetTask;
import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.subscribe.ResultListener;

import java.lang.ref.WeakReference;

public class GetSmsCodeTask extends BaseNetTask {
    private long uuid;
    private String phoneNum;
    private int smsType;
    private WeakReference<ResultListener<Integer>> callback;

    public GetSmsCodeTask(String phoneNum, int smsType, long uuid, ResultListener<Integer> listener) {
        this.phoneNum = phoneNum;
        this.smsType = smsType;
        this.uuid = uuid;
        this.callback = new WeakReference<ResultListener<Integer>>(listener);
        command = "knights.account.getsmscode";
    }

    @Override
    public void prepare() {
        // Only the phone number is checked; with an empty number no request is built here.
        if (!TextUtils.isEmpty(phoneNum)) {
            request = AccountProto.GetSmsCodeReq.newBuilder()
                    .setUuid(uuid)
                    .setPhoneNum(phoneNum)
                    .setType(smsType)
                    .build();
        }
    }

    @Override
    protected Message decodeResponse(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return AccountProto.GetSmsCodeRsp.parseFrom(data);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    @Override
    protected Object handleResponse(Message response) {
        return parseRetCode(response);
    }

    protected Integer parseRetCode(Message response) {
        // A null response gives null, and the listener then receives that null.
        return response == null ? null : ((AccountProto.GetSmsCodeRsp) response).getRetCode();
    }

    protected void deliverResult(Integer result) {
        // The base post-execute step runs first, then the listener is called if it is still
        // reachable through the weak reference.
        super.onPostExecute(result);
        if (callback.get() != null) {
            callback.get().onResult(result);
        }
    }

}
