/*
 * Defines the call that claims a treasure box. It sends the uuid, the box id, the chosen goods ids
 * and an address id as a ReceiveTreasureBoxReq, which is built in the constructor into the
 * inherited request field. parseResponse decodes the reply as a ReceiveTreasureBoxRsp.
 */
package com.evteria.knights.ui.friendinvite.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.FriendInviteProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

import java.util.List;

public class ReceiveTreasureBoxRequest extends BaseCommentRequest {

    public ReceiveTreasureBoxRequest(long uuid, int treasureId, List<Integer> goodsIds, int addressId) {
        tag = "FriendInvite:ReceiveTreasureBoxRequest";
        command = "knights.recruit.receiveTreasureBox";
        buildRequest(uuid, treasureId, goodsIds, addressId);
    }

    @Override
    protected Message parseResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return parseTypedResponse(bytes);
    }

    private FriendInviteProto.ReceiveTreasureBoxReq.Builder createBuilder() {
        return FriendInviteProto.ReceiveTreasureBoxReq.newBuilder();
    }

    private void buildRequest(long uuid, int treasureId, List<Integer> goodsIds, int addressId) {
        FriendInviteProto.ReceiveTreasureBoxReq.Builder builder = createBuilder();
        builder.setUuid(uuid);
        builder.setTreasureId(treasureId);
        builder.setAddressId(addressId);
        // Each id is appended to the repeated field in list order. An empty list sends no goods
        // ids, while a null list or a null element throws NullPointerException here.
        for (Integer goodsId : goodsIds) {
            builder.addGoodsId(goodsId);
        }
        this.request = builder.build();
    }

    protected FriendInviteProto.ReceiveTreasureBoxRsp parseTypedResponse(byte[] bytes) throws InvalidProtocolBufferException {
        return FriendInviteProto.ReceiveTreasureBoxRsp.parseFrom(bytes);
    }
}
