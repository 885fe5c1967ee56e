// Part of the stand-in server (see StubServer): the message centre. "messages" rows are one
// user's notices (toUuid, msgType 101 follow / 102 like / 103 reply / 104 notice / 105 @, ts,
// fromUuid, nickname, headImgTs, read, payload = the type's extra data with proto field names);
// "pub_messages" rows are notices for everyone (msgId, ts, payload as SystemNotify.Payload).
// Also the reply-notify switch of knights.user.setusersetting.
package com.evteria.stubserver.handlers;

import com.evteria.knights.proto.AtMsgProto;
import com.evteria.knights.proto.LikeMsgProto;
import com.evteria.knights.proto.PushKnightsMsgProto;
import com.evteria.knights.proto.PushProto;
import com.evteria.knights.proto.SystemNotifyProto;
import com.evteria.knights.proto.UserProto;
import com.evteria.stubserver.Protos;
import com.evteria.stubserver.Ret;
import com.evteria.stubserver.Store;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MsgHandlers {
    private MsgHandlers() {
    }

    /** knights.msg.getnotifymsglist: req.uuid's messages of one type, newest first; marks them read. */
    public static Message notifyMsgList(PushProto.GetNotifyMsgListReq req, Store store) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.where("messages", "toUuid", req.getUuid())) {
            if (row.optInt("msgType") == req.getMsgType()) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.optLong("ts"), a.optLong("ts")));
        int limit = req.getLimit() > 0 ? req.getLimit() : 20;
        PushProto.GetNotifyMsgListRsp.Builder rsp = PushProto.GetNotifyMsgListRsp.newBuilder().setRetCode(Ret.OK);
        for (int i = req.getOffset(); i < rows.size() && i < req.getOffset() + limit; i++) {
            JSONObject row = rows.get(i);
            rsp.addPushMsgs(toProto(row));
            try {
                row.put("read", true);
            } catch (Exception ignored) {
            }
        }
        rsp.setHasMore(req.getOffset() + limit < rows.size());
        return rsp.build();
    }

    /** knights.msg.getunreadmsgcounter: req.uuid's unread messages by type. */
    public static Message unreadCounter(PushProto.GetUnreadMsgCounterReq req, Store store) {
        int[] counts = new int[5];
        for (JSONObject row : store.where("messages", "toUuid", req.getUuid())) {
            int type = row.optInt("msgType");
            if (!row.optBoolean("read") && type >= 101 && type <= 105) {
                counts[type - 101]++;
            }
        }
        PushProto.GetUnreadMsgCounterRsp.Builder rsp = PushProto.GetUnreadMsgCounterRsp.newBuilder().setRetCode(Ret.OK);
        for (int i = 0; i < counts.length; i++) {
            rsp.addCounters(PushProto.UnreadMsgCounter.newBuilder().setMsgType(101 + i).setCount(counts[i]));
        }
        return rsp.build();
    }

    /** knights.msg.getpubservermsg: the notices for everyone newer than req.ts. */
    public static Message pubServerMsg(PushProto.GetPubServerMsgReq req, Store store) {
        PushProto.GetPubServerMsgRsp.Builder rsp = PushProto.GetPubServerMsgRsp.newBuilder().setRetCode(Ret.OK);
        for (JSONObject row : store.all("pub_messages")) {
            if (row.optLong("ts") > req.getTs()) {
                JSONObject payload = row.optJSONObject("payload");
                rsp.addPushMsgs(PushKnightsMsgProto.PushKnightsMsg.newBuilder()
                        .setMsgId(row.optString("msgId"))
                        .setMsgType(104)
                        .setTs(row.optLong("ts"))
                        .setExtraData(Protos.fill(SystemNotifyProto.Payload.newBuilder(), payload)
                                .setMsgId(row.optString("msgId")).build().toByteString()));
            }
        }
        return rsp.build();
    }

    /** knights.user.setusersetting: stores the reply-notify switch on the users row. */
    public static Message setUserSetting(UserProto.SetUserSettingReq req, Store store) throws Exception {
        JSONObject user = store.find("users", "uuid", req.getUuid());
        if (user == null) {
            return UserProto.SetUserSettingRsp.newBuilder().setRetCode(Ret.ERROR).build();
        }
        user.put("replyNotify", req.getIsReplyNotify());
        return UserProto.SetUserSettingRsp.newBuilder().setRetCode(Ret.OK).build();
    }

    /** A messages row as the push proto; its payload becomes the type's extra data. */
    public static PushKnightsMsgProto.PushKnightsMsg toProto(JSONObject row) {
        JSONObject payload = row.optJSONObject("payload");
        ByteString extra = ByteString.EMPTY;
        switch (row.optInt("msgType")) {
            case 102:
                extra = Protos.fill(LikeMsgProto.LikeMsg.newBuilder(), payload).build().toByteString();
                break;
            case 103:
                extra = Protos.fill(PushKnightsMsgProto.CommentMsg.newBuilder(), payload).build().toByteString();
                break;
            case 104:
                extra = Protos.fill(SystemNotifyProto.Payload.newBuilder(), payload).build().toByteString();
                break;
            case 105:
                extra = Protos.fill(AtMsgProto.AtMsg.newBuilder(), payload).build().toByteString();
                break;
            default:
                break;
        }
        return PushKnightsMsgProto.PushKnightsMsg.newBuilder()
                .setMsgId(row.optString("msgId", "msg" + row.optLong("id")))
                .setMsgType(row.optInt("msgType"))
                .setTs(row.optLong("ts"))
                .setFromUuid(row.optLong("fromUuid"))
                .setNickname(row.optString("nickname"))
                .setHeadImgTs(row.optLong("headImgTs"))
                .setExtraData(extra)
                .build();
    }
}
