package com.evteria.knights.push.data;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.model.User;
import com.evteria.knights.proto.AtMsgProto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds up to three levels of an @-mention chain, taken in order from the detail list. Only level1
 * is required.
 */
public class AtMsgData extends PushMsg {
    protected AtMsgData() {
    }

    private AtMsgItem level1;
    private AtMsgItem level2;
    private AtMsgItem level3;

    public AtMsgItem getLevel1() {
        return level1;
    }

    public AtMsgItem getLevel2() {
        return level2;
    }

    public AtMsgItem getLevel3() {
        return level3;
    }

    @Override
    public String parseProto(ByteString extraData) {
        String result = null;
        try {
            // Entries past the third are ignored. A one-entry list leaves level2 and level3 null.
            AtMsgProto.AtMsg at = AtMsgProto.AtMsg.parseFrom(extraData);
            if (at != null) {
                if (at.getAtMsgDetailList() != null && !at.getAtMsgDetailList().isEmpty()) {
                    level1 = AtMsgItem.fromProto(at.getAtMsgDetailList().get(0));
                    if (at.getAtMsgDetailList().size() > 1) {
                        level2 = AtMsgItem.fromProto(at.getAtMsgDetailList().get(1));
                    }
                    if (at.getAtMsgDetailList().size() > 2) {
                        level3 = AtMsgItem.fromProto(at.getAtMsgDetailList().get(2));
                    }
                }
            }

            // JSON is produced only when level1 exists, otherwise null is returned, as on a parse
            // failure. put with a null value removes the key, so absent levels are simply left
            // out.
            if (AtMsgData.hasAtMsg(this)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("atLvl1", level1 != null ? level1.toJson() : null);
                    json.put("atLvl2", level2 != null ? level2.toJson() : null);
                    json.put("atLvl3", level3 != null ? level3.toJson() : null);
                } catch (JSONException e) {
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
        if (!TextUtils.isEmpty(originData)) {
            try {
                JSONObject jsonObj = new JSONObject(originData);
                level1 = AtMsgItem.fromJson(jsonObj.optJSONObject("atLvl1"));
                level2 = AtMsgItem.fromJson(jsonObj.optJSONObject("atLvl2"));
                level3 = AtMsgItem.fromJson(jsonObj.optJSONObject("atLvl3"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return originData;
    }

    public static boolean hasAtMsg(AtMsgData data) {
        return data != null && data.level1 != null;
    }

    public static class AtMsgItem {
        public String dataId;
        public User replyFrom;
        public User replyTo;
        public String title;
        public String content;
        public int dataType;
        public int replyDataType;
        public int seq;

        public static AtMsgItem fromProto(AtMsgProto.AtMsgDetail atMsgDetail) {
            AtMsgItem item = new AtMsgItem();
            item.dataId = atMsgDetail.getDataId();
            item.replyFrom = new User(atMsgDetail.getReplyFrom());
            item.replyTo = new User(atMsgDetail.getReplyTo());
            item.title = atMsgDetail.getTitle();
            item.content = atMsgDetail.getContent();
            item.dataType = atMsgDetail.getDataType();
            item.seq = atMsgDetail.getSeq();

            return item;
        }

        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put("dataId", dataId);
                o.put("replyFrom", replyFrom.toJson());
                o.put("replyTo", replyTo.toJson());
                o.put("title", title);
                o.put("content", content);
                o.put("dataType", dataType);
                o.put("replyDataType", replyDataType);
                o.put("seq", seq);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return o;
        }

        public static AtMsgItem fromJson(JSONObject jsonObject) {
            AtMsgItem item = null;
            if (jsonObject != null) {
                try {
                    AtMsgItem parsed = new AtMsgItem();
                    parsed.dataId = jsonObject.optString("dataId");
                    // optString gives "" for a missing key, and new JSONObject("") throws, so the
                    // whole item becomes null rather than an item without users.
                    parsed.replyFrom = User.fromJson(new JSONObject(jsonObject.optString("replyFrom")));
                    parsed.replyTo = User.fromJson(new JSONObject(jsonObject.optString("replyTo")));
                    parsed.title = jsonObject.optString("title");
                    parsed.content = jsonObject.optString("content");
                    parsed.dataType = jsonObject.optInt("dataType");
                    parsed.replyDataType = jsonObject.optInt("replyDataType");
                    parsed.seq = jsonObject.optInt("seq");
                    if (isValid(parsed)) {
                        item = parsed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return item;
        }

        /**
         * Only the two users are required. dataId, title and content may be empty.
         */
        public static boolean isValid(AtMsgItem item) {
            return item != null && item.replyFrom != null && item.replyTo != null;
        }
    }
}
