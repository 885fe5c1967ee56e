/*
 * Builds the activate-cups request for one user and game under the knights.honor.activeHolyCupGame
 * command, filling the tag, command and request fields of the BaseCommentRequest base.
 */
package com.evteria.knights.ui.achievement.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * Activates the holy cups of one game app for the user. retCode 0 means activated.
 */
public class ActiveHolyCupRequest extends BaseCommentRequest {

    public ActiveHolyCupRequest(long uuid, String gameId, String gameName) {
        this.tag = "ActiveHolyCupRequest";
        this.command = "knights.honor.activeHolyCupGame";
        request = HonorProto.ActiveHolyCupGameReq.newBuilder()
                .setUuid(uuid)
                .setGameId(gameId)
                .setGameName(gameName)
                .build();
    }

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        // Throws InvalidProtocolBufferException when the bytes are not a valid
        // ActiveHolyCupGameRsp.
        return HonorProto.ActiveHolyCupGameRsp.parseFrom(data);
    }
}
