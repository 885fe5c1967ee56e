/*
 * Builds the server call that asks for a refund of one order. The constructor sets the tag and
 * command and stores a CreateRefundReq holding uuid, order id and reason in the inherited request
 * field. parseResponse decodes the reply bytes as a CreateRefundRsp.
 */
package com.evteria.knights.payment.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.PayProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;


public class CreateRefundRequest extends BaseCommentRequest {
    @Override
    protected PayProto.CreateRefundRsp parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return PayProto.CreateRefundRsp.parseFrom(data);
    }

    public CreateRefundRequest(long uuid, String orderId, String reason) {
        super();

        tag = "Pay:CreateRefundRequest";
        command = "knights.pay.createRefund";
        buildRequest(uuid, orderId, reason);
    }

    private PayProto.CreateRefundReq.Builder createBuilder() {
        return PayProto.CreateRefundReq.newBuilder();
    }

    private void buildRequest(long uuid, String orderId, String reason) {
        request = createBuilder()
                .setUuid(uuid)
                .setOrderId(orderId)
                .setReason(reason)
                .build();
    }
}
