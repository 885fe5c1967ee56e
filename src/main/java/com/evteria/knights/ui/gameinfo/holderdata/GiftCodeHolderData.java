/*
 * Holds one gift entry for the game info screen, built from a gift protocol message, a JSON object
 * or a Parcel, and turned back into JSON or a Parcel. fromGiftInfo copies the message fields,
 * picks the code source by gift type and then drops the result when isValid rejects it. fromJson
 * instead keeps any result with a positive gift id. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.proto.GiftsProto;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCodeHolderData extends BaseHolderData implements Parcelable {
    private long giftId;
    private String name;
    private int type;  //礼包类型 ， 1是文字礼包，2是礼包码
    private String content;
    private String title;
    private String code;  //礼包码
    private long expireTime;  //过期时间
    private String description;
    private int remainCount;

    public long getGiftId() {
        return giftId;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    /**
     * Private, so outside code gets instances only through the factories, the Parcel constructor
     * or CREATOR.
     */
    private GiftCodeHolderData() {

    }

    /**
     * Returns null when the message or its inner gift info is null, or when the filled object
     * fails isValid.
     */
    public static GiftCodeHolderData fromGiftInfo(GiftsProto.GiftInfoC2s giftInfo) {
        GiftCodeHolderData holderData = null;
        if (giftInfo != null && giftInfo.getGiftInfo() != null) {
            holderData = new GiftCodeHolderData();
            holderData.giftId = giftInfo.getGiftInfo().getGiftId();
            holderData.name = giftInfo.getGiftInfo().getName();
            holderData.type = giftInfo.getGiftInfo().getType();
            holderData.content = giftInfo.getGiftInfo().getContent();
            holderData.title = giftInfo.getGiftInfo().getTitle();
            // For a text gift (type 1) the code comes from the user's received gift record and
            // stays null when there is none; every other type takes the code from the gift info
            // itself.
            if (holderData.type == 1) {
                if (giftInfo.getUserReceiveGift() != null) {
                    holderData.code = giftInfo.getUserReceiveGift().getCode();
                }
            } else {
                holderData.code = giftInfo.getGiftInfo().getCode();
            }
            holderData.expireTime = giftInfo.getGiftInfo().getExpireTime();
            holderData.description = giftInfo.getGiftInfo().getDescription();
            holderData.remainCount = giftInfo.getRemainCount();
            if (!isValid(holderData)) {
                holderData = null;
            }
        }
        return holderData;
    }

    //对于符合条件的礼包的判断
    public static boolean isValid(GiftCodeHolderData holderData) {
        // A non-empty title is always required; type 2 also needs a code and type 1 also needs
        // content, while any other type passes on the title alone. Example: type 2 with a title
        // but an empty code returns false, and fromGiftInfo then yields null.
        if (holderData != null) {
            if (!TextUtils.isEmpty(holderData.title)
                    && (holderData.type != 2 || !TextUtils.isEmpty(holderData.code))
                    && (holderData.type != 1 || !TextUtils.isEmpty(holderData.content))) {
                return true;
            }
        }
        return false;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, so the returned object may hold just the keys put
        // before the failure.
        try {
            jsonObject.put("giftId", giftId);
            jsonObject.put("name", name);
            jsonObject.put("type", type);
            jsonObject.put("content", content);
            jsonObject.put("title", title);
            jsonObject.put("code", code);
            jsonObject.put("expireTime", expireTime);
            jsonObject.put("description", description);
            jsonObject.put("remainCount", remainCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static GiftCodeHolderData fromJson(JSONObject jsonObject) {
        // Missing keys fall back to the optX defaults, so JSON without giftId, or with giftId 0,
        // returns null; only giftId is checked here, isValid is not applied.
        if (jsonObject != null) {
            GiftCodeHolderData holderData = new GiftCodeHolderData();
            holderData.giftId = jsonObject.optLong("giftId");
            holderData.name = jsonObject.optString("name");
            holderData.type = jsonObject.optInt("type");
            holderData.content = jsonObject.optString("content");
            holderData.title = jsonObject.optString("title");
            holderData.code = jsonObject.optString("code");
            holderData.expireTime = jsonObject.optLong("expireTime");
            holderData.description = jsonObject.optString("description");
            holderData.remainCount = jsonObject.optInt("remainCount", 0);
            if (holderData.giftId > 0) {
                return holderData;
            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these nine fields back in this exact order; changing one
        // side alone shifts every later field.
        dest.writeLong(this.giftId);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeString(this.code);
        dest.writeLong(this.expireTime);
        dest.writeString(this.description);
        dest.writeInt(this.remainCount);
    }

    protected GiftCodeHolderData(Parcel in) {
        this.giftId = in.readLong();
        this.name = in.readString();
        this.type = in.readInt();
        this.content = in.readString();
        this.title = in.readString();
        this.code = in.readString();
        this.expireTime = in.readLong();
        this.description = in.readString();
        this.remainCount = in.readInt();
    }

    public static final Creator<GiftCodeHolderData> CREATOR = new Creator<GiftCodeHolderData>() {
        @Override
        public GiftCodeHolderData createFromParcel(Parcel source) {
            return new GiftCodeHolderData(source);
        }

        @Override
        public GiftCodeHolderData[] newArray(int size) {
            return new GiftCodeHolderData[size];
        }
    };
}
