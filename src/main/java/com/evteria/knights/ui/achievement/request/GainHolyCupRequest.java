/*
 * Builds the gain-cup report for one user, game package and cup type, with an image URL, under the
 * knights.honor.gainHolyCup command, and decodes the reply bytes as GainHolyCupRsp.
 */
package com.evteria.knights.ui.achievement.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.ui.comment.request.BaseCommentRequest;

/**
 * Reports one cup a game app gave the user. retCode 0 means stored, 20002 that the server already
 * had it.
 */
public class GainHolyCupRequest extends BaseCommentRequest {

    public GainHolyCupRequest(long uuid, String packageName, String gameName, int cupType, String imageUrl) {
        this.tag = "GainHolyCupRequest";
        this.command = "knights.honor.gainHolyCup";
        // Protobuf builder setters reject null strings, so packageName, gameName and imageUrl must
        // be non-null here or a NullPointerException is thrown.
        request = HonorProto.GainHolyCupReq.newBuilder()
                .setUuid(uuid)
                .setPackageName(packageName)
                .setGameName(gameName)
                .setCupType(cupType)
                .setImageUrl(imageUrl)
                .build();
    }

    @Override
    protected Message parseResponse(byte[] data) throws InvalidProtocolBufferException {
        return HonorProto.GainHolyCupRsp.parseFrom(data);
    }
}
