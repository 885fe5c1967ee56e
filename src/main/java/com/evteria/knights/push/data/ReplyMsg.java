/*
 * Fills a comment-reply message either from a CommentMsg protobuf payload or from the JSON text
 * that parseProto returns. Both methods use the same six keys, so that JSON can later be passed to
 * parseJson to rebuild the same field values, which the getters then expose.
 */
package com.evteria.knights.push.data;

import android.text.TextUtils;

import com.evteria.knights.proto.PushKnightsMsgProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to one of my comments (msgType 103): the reply, and the comment (dataId, dataType,
 * content) it answers.
 */
public class ReplyMsg extends PushMsg {
    protected String dataId;
    protected int dataType;
    protected String content;
    protected String replyId;
    protected String replyContent;
    protected int seq;

    /**
     * Instances are made within the package or by subclasses, which then fill the fields through
     * parseProto or parseJson.
     */
    protected ReplyMsg() {
    }

    /**
     * Returns the fields as JSON, or null when parsing fails or there is no replyId.
     */
    @Override
    public String parseProto(ByteString extraData) {
        String result = null;
        try {
            // A malformed payload throws here before any field is assigned, so the fields keep
            // their earlier values and the method returns null.
            PushKnightsMsgProto.CommentMsg dataProto = PushKnightsMsgProto.CommentMsg.parseFrom(extraData);
            // The fields are set even when replyId turns out empty, so the object can hold parsed
            // data while the method still returns null.
            this.dataId = dataProto.getDataId();
            this.dataType = dataProto.getDataType();
            this.content = dataProto.getContent();
            this.replyId = dataProto.getReplyId();
            this.replyContent = dataProto.getReplyContent();
            this.seq = dataProto.getSeq();
            // Protobuf string getters give an empty string for an unset field, which this check
            // treats the same as null.
            if (!TextUtils.isEmpty(replyId)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("dataId", dataId);
                    json.put("dataType", dataType);
                    json.put("content", content);
                    json.put("replyId", replyId);
                    json.put("replyContent", replyContent);
                    json.put("seq", seq);
                } catch (JSONException e) {
                    // The JSON is still serialized below with whatever keys were put before the
                    // failure.
                    e.printStackTrace();
                }
                result = json.toString();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String parseJson(String originData) {
        // Null or empty input leaves every field unchanged.
        if (!TextUtils.isEmpty(originData)) {
            try {
                JSONObject jsonObj = new JSONObject(originData);
                // optString and optInt give an empty string and 0 for missing keys, so partial
                // JSON yields defaults rather than an error.
                this.dataId = jsonObj.optString("dataId");
                this.dataType = jsonObj.optInt("dataType");
                this.content = jsonObj.optString("content");
                this.replyId = jsonObj.optString("replyId");
                this.replyContent = jsonObj.optString("replyContent");
                this.seq = jsonObj.optInt("seq");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The input is returned unchanged whether or not parsing succeeded.
        return originData;
    }

    public String getDataId() {
        return dataId;
    }

    public int getDataType() {
        return dataType;
    }

    public String getContent() {
        return content;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public int getSeq() {
        return seq;
    }
}
