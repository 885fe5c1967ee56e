/*
 * Sends a phone-binding request with a user id, phone number and SMS code, then hands the numeric
 * return code from the response to a listener. prepare builds the request, decodeResponse parses
 * the bytes into a BindPhoneRsp, handleResponse reduces that to its return code, and onPostExecute
 * delivers the code.
 */
package com.evteria.knights.ui.register.phone;

import android.text.TextUtils;

import com.google.protobuf.Message;
import com.evteria.knights.net.BaseNetTask;
import com.evteria.knights.proto.AccountProto;
import com.evteria.knights.subscribe.ResultListener;

import java.lang.ref.WeakReference;

public class BindPhoneTask extends BaseNetTask {
    private String phoneNum;
    private long uuid;
    private String smsCode;

    /**
     * Held weakly so the task does not keep the listener alive; once the listener is collected,
     * the result is dropped.
     */
    private WeakReference<ResultListener<Integer>> callback;

    public BindPhoneTask(long uuid, String phoneNum, String smsCode, ResultListener<Integer> listener) {
        this.uuid = uuid;
        this.phoneNum = phoneNum;
        this.smsCode = smsCode;
        this.callback = new WeakReference<>(listener);
        command = "knights.account.bindphone";
    }

    @Override
    public void prepare() {
        // The request is built only when both the phone number and the SMS code are non-empty;
        // otherwise request is left as it was.
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsCode)) {
            request = AccountProto.BindPhoneReq.newBuilder()
                    .setPhoneNum(phoneNum)
                    .setUuid(uuid)
                    .setSmsCode(smsCode)
                    .build();
        }
    }

    @Override
    protected Message decodeResponse(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return AccountProto.BindPhoneRsp.parseFrom(data);
    }

    @Override
    protected Object handleResponse(Message response) {
        return parseRetCode(response);
    }

    protected Integer parseRetCode(Message response) {
        // A null response yields null, so the listener can receive null instead of a code.
        return response == null ? null : ((AccountProto.BindPhoneRsp) response).getRetCode();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (callback.get() != null) {
            callback.get().onResult(result);
        }
    }
}
