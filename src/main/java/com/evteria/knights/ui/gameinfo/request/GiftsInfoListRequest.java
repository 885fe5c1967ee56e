/*
 * Builds a protobuf request for a game's gift list, adding the user and device identifier only
 * when they are present. Reply bytes are parsed into a GetGiftsInfoListRsp.
 */
package com.evteria.knights.ui.gameinfo.request;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.GiftsProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * 获取礼包信息
 */
public class GiftsInfoListRequest extends BaseCommentRequest {

    public GiftsInfoListRequest(long uuid, long gameId, String imei) {
        super();
        tag = "Gameinfo:GetGiftsInfoListRequest";
        command = "knights.gifts.getGiftsInfoList";
        buildRequest(uuid, gameId, imei);
    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return parseGiftsResponse(bytes);
    }

    private GiftsProto.GetGiftsInfoListReq.Builder newBuilder() {
        return GiftsProto.GetGiftsInfoListReq.newBuilder();
    }

    private void buildRequest(long uuid, long gameId, String imei) {
        GiftsProto.GetGiftsInfoListReq.Builder builder = newBuilder();
        // uuid is sent only when positive, and imei only when it is neither null nor empty; gameId
        // is always sent.
        if (uuid > 0) {
            builder.setUuid(uuid);
        }
        builder.setGameId(gameId);
        if (!TextUtils.isEmpty(imei)) {
            builder.setImei(imei);
        }
        // Built once in the constructor, so a different game or user needs a new request object.
        request = builder.build();
    }

    protected GiftsProto.GetGiftsInfoListRsp parseGiftsResponse(byte[] bytes) throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException to the caller.
        return GiftsProto.GetGiftsInfoListRsp.parseFrom(bytes);
    }

}
