package com.evteria.knights.push.data;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evteria.knights.proto.SystemNotifyProto;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNotifyPushData extends PushMsg {
    protected String actionUrl;
    protected String icon;
    protected String title;
    protected String desc;

    /**
     * Returns null when parsing fails or the payload has neither a title nor a desc.
     */
    @Override
    public String parseProto(ByteString extraData) {
        try {
            SystemNotifyProto.Payload dataProto = SystemNotifyProto.Payload.parseFrom(extraData);
            this.actionUrl = dataProto.getActionUrl();
            this.icon = dataProto.getIcon();
            this.title = dataProto.getTitle();
            this.desc = dataProto.getDesc();
            if (isValid(this)) {
                return toJson();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * desc is written under "content", the key parseJson reads back. Renaming either side would
     * break stored messages. Returns null when the object is not valid.
     */
    public String toJson() {
        if (!isValid(this)) {
            return null;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("actionUrl", actionUrl);
            o.put("icon", icon);
            o.put("title", title);
            o.put("content", desc);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    @Override
    public String parseJson(String originData) {
        if (!TextUtils.isEmpty(originData)) {
            try {
                JSONObject jsonObj = new JSONObject(originData);
                this.actionUrl = jsonObj.optString("actionUrl");
                this.icon = jsonObj.optString("icon");
                this.title = jsonObj.optString("title");
                this.desc = jsonObj.optString("content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return originData;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Either a title or a desc is enough; actionUrl and icon may be empty.
     */
    public static boolean isValid(SystemNotifyPushData data) {
        return data != null && (!TextUtils.isEmpty(data.title) || !TextUtils.isEmpty(data.desc));
    }
}
