/*
 * Builds the server call that creates a purchase order. The constructor sets the tag and command,
 * then stores a CreateOrderReq in the inherited request field, holding uuid, imei, game id,
 * product code and the price to charge. parseResponse turns the reply bytes into a CreateOrderRsp.
 */
package com.evteria.knights.payment.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.PayProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;


public class CreateOrderRequest extends BaseCommentRequest {

    @Override
    protected PayProto.CreateOrderRsp parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return PayProto.CreateOrderRsp.parseFrom(data);
    }

    public CreateOrderRequest(long uuid, String imei, long gameId, String productCode, int actualPrice) {
        super();

        tag = "Pay:CreateOrderRequest";
        command = "knights.pay.createOrder";
        buildRequest(uuid, imei, gameId, productCode, actualPrice);
    }

    private PayProto.CreateOrderReq.Builder createBuilder() {
        return PayProto.CreateOrderReq.newBuilder();
    }

    /**
     * The constructor's actualPrice arrives here as price and is sent in the request's actualPrice
     * field.
     */
    private void buildRequest(long uuid, String imei, long gameId, String productCode, int price) {
        request = createBuilder()
                .setUuid(uuid)
                .setImei(imei)
                .setGameId(gameId)
                .setProductCode(productCode)
                .setActualPrice(price)
                .build();
    }
}
