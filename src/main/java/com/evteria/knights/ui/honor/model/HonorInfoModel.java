/*
 * Holds one honor's display data, filled from one of three protobuf messages, and carries it
 * between components as a Parcelable or as a JSONObject. Each protobuf constructor copies the
 * shared HonorInfo fields through fillFromInfo, then adds only what its own message carries.
 * producerUser and activityInfo are never read from protobuf here: callers attach them with
 * setters. They travel through the parcel but not through JSON. The parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.evteria.knights.ui.honor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.HonorInfoProto;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.ui.comment.data.ActivityInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorInfoModel implements Parcelable {
    private int honorId;
    private int honorType;

    private String name;
    private boolean activated;//是否已激活
    private boolean weared;//是否佩戴
    private String bigPicUrl;
    private String smallPicUrl;

    private int ownerCount;
    private String description;
    private String rule;

    /**
     * Set only by the worn-honor and user-honor constructors, by the parcel and by JSON; it stays
     * 0 when built from a bare HonorInfo.
     */
    private long gainTime;

    private String noActivePicUrl;

    private boolean canActive;

    private User producerUser;

    private ActivityInfo activityInfo;

    /**
     * Used only by fromJson, which then sets each field itself.
     */
    private HonorInfoModel() {

    }

    /**
     * A null message leaves every field at its default of 0, false or null.
     */
    public HonorInfoModel(HonorInfoProto.HonorInfo honorInfo) {
        if (honorInfo != null) {
            fillFromInfo(honorInfo);
        }
    }

    /**
     * Reads the nested info first and then gainTime; activated and weared stay false because this
     * message form sets neither.
     */
    public HonorInfoModel(HonorInfoProto.WoreHonorInfo wearHonor) {
        if (wearHonor != null) {
            fillFromInfo(wearHonor.getInfo());
            gainTime = wearHonor.getGainTime();
        }
    }

    /**
     * Shared by all three protobuf constructors. It copies only the fields common to every honor
     * message and leaves gainTime, the two flags and the attached objects untouched.
     */
    private void fillFromInfo(HonorInfoProto.HonorInfo honorInfo) {
        if (honorInfo != null) {
            honorId = honorInfo.getId();
            honorType = honorInfo.getType();
            name = honorInfo.getName();
            description = honorInfo.getDescrption();
            bigPicUrl = honorInfo.getBigPicUrl();
            smallPicUrl = honorInfo.getSmallPicUrl();
            ownerCount = honorInfo.getOwnerCnt();
            rule = honorInfo.getRule();
            canActive = honorInfo.getCanActive();
            noActivePicUrl = honorInfo.getNoActivePicUrl();
        }
    }

    /**
     * The only protobuf source that sets activated and weared, so only models built here can show
     * a worn or activated honor.
     */
    public HonorInfoModel(HonorProto.UserHonor honor) {
        if (honor != null) {
            fillFromInfo(honor.getHonorInfo());
            gainTime = honor.getGainTime();
            activated = honor.getHonorActivited();
            weared = honor.getIsWeared();
        }
    }

    public int getHonorId() {
        return honorId;
    }

    public int getHonorType() {
        return honorType;
    }

    public String getName() {
        return name;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isWeared() {
        return weared;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public int getOwnerCount() {
        return ownerCount;
    }

    public String getDescription() {
        return description;
    }

    public String getRule() {
        return rule;
    }

    public long getGainTime() {
        return gainTime;
    }

    public void setWeared(boolean weared) {
        this.weared = weared;
    }

    public boolean isCanActive() {
        return canActive;
    }

    public String getNoActivePicUrl() {
        return noActivePicUrl;
    }

    public void setProducerUser(User producerUser) {
        this.producerUser = producerUser;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor. For example, noActivePicUrl is
     * written after smallPicUrl and must be read back at that same point, or every later field
     * would be read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.honorId);
        dest.writeInt(this.honorType);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.activated ? 1 : 0));
        dest.writeByte((byte) (this.weared ? 1 : 0));
        dest.writeString(this.bigPicUrl);
        dest.writeString(this.smallPicUrl);
        dest.writeString(this.noActivePicUrl);
        dest.writeInt(this.ownerCount);
        dest.writeString(this.description);
        dest.writeString(this.rule);
        dest.writeLong(this.gainTime);
        dest.writeParcelable(this.producerUser, flags);
        dest.writeParcelable(this.activityInfo, flags);
        // canActive comes after the two nested parcelables, so the reader must consume both of
        // them before this byte.
        dest.writeByte(canActive ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel step by step; booleans come back as any nonzero byte, and the writer
     * only produces 1 or 0.
     */
    protected HonorInfoModel(Parcel in) {
        this.honorId = in.readInt();
        this.honorType = in.readInt();
        this.name = in.readString();
        this.activated = in.readByte() != 0;
        this.weared = in.readByte() != 0;
        this.bigPicUrl = in.readString();
        this.smallPicUrl = in.readString();
        this.noActivePicUrl = in.readString();
        this.ownerCount = in.readInt();
        this.description = in.readString();
        this.rule = in.readString();
        this.gainTime = in.readLong();
        // The class loaders let Parcel create the nested User and ActivityInfo objects.
        this.producerUser = in.readParcelable(User.class.getClassLoader());
        this.activityInfo = in.readParcelable(ActivityInfo.class.getClassLoader());
        this.canActive = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild models from a parcel and to size arrays of them.
     */
    public static final Creator<HonorInfoModel> CREATOR = new Creator<HonorInfoModel>() {
        @Override
        public HonorInfoModel createFromParcel(Parcel source) {
            return new HonorInfoModel(source);
        }

        @Override
        public HonorInfoModel[] newArray(int size) {
            return new HonorInfoModel[size];
        }
    };

    /**
     * The JSON keys differ from the field names, for example name goes under mHonorName, and
     * fromJson must use the same keys. producerUser and activityInfo are left out, so a JSON round
     * trip drops them.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mHonorId", honorId);
            obj.put("mHonorType", honorType);
            obj.put("mHonorName", name);
            obj.put("isActived", activated);
            obj.put("isWeared", weared);
            obj.put("mBigPicUrl", bigPicUrl);
            obj.put("mSmallPicUrl", smallPicUrl);
            obj.put("mNoActivedPicUrl", noActivePicUrl);
            obj.put("mOwnerCount", ownerCount);
            obj.put("mHonorDesc", description);
            obj.put("mRule", rule);
            obj.put("mGainTime", gainTime);
            obj.put("canActived", canActive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Returns null for null input. A missing key falls back to the opt default, so JSON without
     * mGainTime gives gainTime 0, and JSON without isWeared gives false.
     */
    public static HonorInfoModel fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        HonorInfoModel model = new HonorInfoModel();
        model.honorId = obj.optInt("mHonorId");
        model.honorType = obj.optInt("mHonorType");
        model.name = obj.optString("mHonorName");
        model.activated = obj.optBoolean("isActived");
        model.weared = obj.optBoolean("isWeared");
        model.bigPicUrl = obj.optString("mBigPicUrl");
        model.smallPicUrl = obj.optString("mSmallPicUrl");
        model.noActivePicUrl = obj.optString("mNoActivedPicUrl");
        model.ownerCount = obj.optInt("mOwnerCount");
        model.description = obj.optString("mHonorDesc");
        model.rule = obj.optString("mRule");
        model.gainTime = obj.optLong("mGainTime");
        model.canActive = obj.optBoolean("canActived");
        return model;
    }
}
