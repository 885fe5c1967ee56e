package com.evteria.knights.push.data;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.LikeMsgProto;

import org.json.JSONException;
import org.json.JSONObject;

public class LikePushData extends PushMsg {
    protected String dataId;
    protected int dataType;
    protected String content;

    protected LikePushData() {
    }

    /**
     * Returns the fields as JSON, or null when parsing fails or dataId is empty. The fields are
     * assigned before validation, so they remain set even when null is returned.
     */
    @Override
    public String parseProto(ByteString extraData) {
        String result = null;
        try {
            LikeMsgProto.LikeMsg dataProto = LikeMsgProto.LikeMsg.parseFrom(extraData);
            this.dataId = dataProto.getDataId();
            this.dataType = dataProto.getDataType();
            this.content = dataProto.getContent();
            if (isValid(this)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("dataId", dataId);
                    json.put("dataType", dataType);
                    json.put("content", content);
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
                this.dataId = jsonObj.optString("dataId");
                this.dataType = jsonObj.optInt("dataType");
                this.content = jsonObj.optString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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

    public static boolean isValid(LikePushData data) {
        return data != null && !TextUtils.isEmpty(data.dataId);
    }
}
