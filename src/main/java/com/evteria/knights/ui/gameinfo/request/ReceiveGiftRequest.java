/*
 * Builds a protobuf request to receive one gift for a user and game, and parses reply bytes into a
 * ReceiveGiftRsp.
 */
package com.evteria.knights.ui.gameinfo.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.GiftsProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 领取礼包
 */
public class ReceiveGiftRequest extends BaseCommentRequest {

    public ReceiveGiftRequest(long uuid, long gameId, String imei, long giftId) {
        super();
        tag = "Gameinfo:ReceiveGiftRequest";
        command = "knights.gifts.receiveGift";
        buildRequest(uuid, gameId, imei, giftId);
    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return parseReceiveResponse(bytes);
    }

    private GiftsProto.ReceiveGiftReq.Builder newBuilder() {
        return GiftsProto.ReceiveGiftReq.newBuilder();
    }

    private void buildRequest(long uuid, long gameId, String imei, long giftId) {
        GiftsProto.ReceiveGiftReq.Builder builder = newBuilder();
        // Unlike the gift list request, every field is set without a check, so a zero uuid is sent
        // as is.
        builder.setUuid(uuid);
        builder.setGameId(gameId);
        builder.setGiftId(giftId);
        // Generated protobuf string setters throw NullPointerException on null, so imei must not
        // be null here.
        builder.setImei(imei);
        request = builder.build();
    }

    protected GiftsProto.ReceiveGiftRsp parseReceiveResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return GiftsProto.ReceiveGiftRsp.parseFrom(bytes);
    }

}
