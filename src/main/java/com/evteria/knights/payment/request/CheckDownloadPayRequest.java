/*
 * Builds the server call that asks whether a user has bought a package. The constructor sets the
 * log tag and command string, then packs uuid, imei, package name and signature MD5 into a
 * CheckDownloadPayReq held in the inherited request field. parseResponse decodes the reply bytes
 * as a CheckDownloadPayRsp.
 */
package com.evteria.knights.payment.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.PayProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;


public class CheckDownloadPayRequest extends BaseCommentRequest {
    @Override
    protected PayProto.CheckDownloadPayRsp parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return PayProto.CheckDownloadPayRsp.parseFrom(data);
    }

    public CheckDownloadPayRequest(long uuid, String imei, String packageName, String signMd5) {
        super();

        tag = "Pay:CheckDownloadPayRequest";
        command = "knights.pay.checkDownloadPay";
        buildRequest(uuid, imei, packageName, signMd5);
    }

    private PayProto.CheckDownloadPayReq.Builder createBuilder() {
        return PayProto.CheckDownloadPayReq.newBuilder();
    }


    private void buildRequest(long uuid, String imei, String packageName, String signMd5) {
        request = createBuilder()
                .setUuid(uuid)
                .setImei(imei)
                .setPackageName(packageName)
                .setSignMd5(signMd5)
                .build();
    }
}
