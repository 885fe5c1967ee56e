package com.evteria.knights.push.data;

import android.text.TextUtils;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.proto.PushKnightsMsgProto;
import com.evteria.knights.proto.SystemNotifyProto;
import com.google.protobuf.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the message centre. msgType: 101 follow, 102 like, 103 reply, 104 notification,
 * 105 @. The type's own fields come from the push's extra data (parseProto) or from the stored
 * JSON (parseJson); both give the JSON kept in extra.
 */
public abstract class PushMsg {
    protected String msgId;
    protected int msgType;
    protected long uuid;
    protected long fromUuid;
    protected String fromNickname;
    protected long fromHeadImgTs;
    protected int fromGender;
    /**
     * Server time of the message.
     */
    protected long createTs;
    /**
     * Time the message was received here.
     */
    protected long createTime;
    protected String msgText;
    protected boolean read;
    protected String extra;
    protected int status;

    /**
     * Reads the type's fields from the extra data and returns them as JSON, or null when they are
     * not valid.
     */
    public abstract String parseProto(ByteString extraData);

    /**
     * Reads the type's fields from JSON made by parseProto.
     */
    public abstract String parseJson(String originData);

    /**
     * Gives the message for its type, or null for an unknown type or extra data that is not
     * valid.
     */
    public static PushMsg fromProto(PushKnightsMsgProto.PushKnightsMsg msg) {
        if (msg == null) {
            return null;
        }
        PushMsg pushMsg = newOfType(msg.getMsgType());
        if (pushMsg == null) {
            return null;
        }
        pushMsg.msgId = msg.getMsgId();
        pushMsg.msgType = msg.getMsgType();
        pushMsg.uuid = AccountManager2.getInstance().getUuid();
        pushMsg.fromUuid = msg.getFromUuid();
        pushMsg.fromNickname = msg.getNickname();
        pushMsg.fromHeadImgTs = msg.getHeadImgTs();
        pushMsg.createTs = msg.getTs();
        pushMsg.createTime = msg.getTs();
        pushMsg.extra = pushMsg.parseProto(msg.getExtraData());
        if (pushMsg.extra == null) {
            return null;
        }
        return pushMsg;
    }

    /**
     * A notification sent through the push service; null when the payload is null or not valid.
     */
    public static PushMsg fromSystemPayload(SystemNotifyProto.Payload payload) {
        if (payload == null) {
            return null;
        }
        SystemNotifyPushData data = new SystemNotifyPushData();
        data.msgId = payload.getMsgId();
        data.msgType = 104;
        data.uuid = AccountManager2.getInstance().getUuid();
        data.createTime = System.currentTimeMillis();
        data.createTs = data.createTime;
        data.extra = data.parseProto(payload.toByteString());
        if (data.extra == null) {
            return null;
        }
        return data;
    }

    private static PushMsg newOfType(int msgType) {
        switch (msgType) {
            case 101:
                return new FollowedMePushData();
            case 102:
                return new LikePushData();
            case 103:
                return new ReplyMsg();
            case 104:
                return new SystemNotifyPushData();
            case 105:
                return new AtMsgData();
            default:
                return null;
        }
    }

    public JSONObject toRecord() {
        JSONObject o = new JSONObject();
        try {
            o.put("msgId", msgId);
            o.put("msgType", msgType);
            o.put("uuid", uuid);
            o.put("fromUuid", fromUuid);
            o.put("fromNickname", fromNickname);
            o.put("fromHeadImgTs", fromHeadImgTs);
            o.put("fromGender", fromGender);
            o.put("createTs", createTs);
            o.put("createTime", createTime);
            o.put("msgText", msgText);
            o.put("read", read);
            o.put("extra", extra);
            o.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Reads a message stored by toRecord; null for an unknown type.
     */
    public static PushMsg fromRecord(JSONObject o) {
        if (o == null) {
            return null;
        }
        PushMsg pushMsg = newOfType(o.optInt("msgType"));
        if (pushMsg == null) {
            return null;
        }
        pushMsg.msgId = o.optString("msgId");
        pushMsg.msgType = o.optInt("msgType");
        pushMsg.uuid = o.optLong("uuid");
        pushMsg.fromUuid = o.optLong("fromUuid");
        pushMsg.fromNickname = o.optString("fromNickname");
        pushMsg.fromHeadImgTs = o.optLong("fromHeadImgTs");
        pushMsg.fromGender = o.optInt("fromGender");
        pushMsg.createTs = o.optLong("createTs");
        pushMsg.createTime = o.optLong("createTime");
        pushMsg.msgText = o.optString("msgText");
        pushMsg.read = o.optBoolean("read");
        pushMsg.status = o.optInt("status");
        String extra = o.optString("extra");
        if (!TextUtils.isEmpty(extra)) {
            pushMsg.extra = pushMsg.parseJson(extra);
        }
        return pushMsg;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getMsgTimestamp() {
        return createTs;
    }

    public long getTimestamp() {
        return createTime;
    }

    public long getUserId() {
        return fromUuid;
    }

    public String getNickname() {
        return fromNickname;
    }

    public long getAvatar() {
        return fromHeadImgTs;
    }

}
