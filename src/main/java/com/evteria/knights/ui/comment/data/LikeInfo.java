/*
 * Models one like action as the liked item's id and type plus the like type. It is built from the
 * LikeProto message, from JSON or through the plain constructor, and parcelled in the order
 * dataId, dataType, likeType. isValid checks only that the object exists and has a non-empty id.
 * copy returns a new LikeInfo, so calling setDataType or setLikeType on the copy leaves the source
 * unchanged.
 */
package com.evteria.knights.ui.comment.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.proto.LikeProto;

import org.json.JSONObject;

/**
 * One like or unlike of a data item (viewpoint, reply...). Also posted on the EventBus by
 * LikeHelper once the server has taken it. likeType 1 is a like, 2 an unlike.
 */
public class LikeInfo implements Parcelable {
    private String dataId;
    private int dataType;
    private int likeType;

    public LikeInfo() {
    }

    public LikeInfo(String dataId, int dataType, int likeType) {
        this.dataId = dataId;
        this.dataType = dataType;
        this.likeType = likeType;
    }

    public static LikeInfo fromProto(LikeProto.LikeInfo proto) {
        // A proto without a likeId yields null rather than an object with an empty id.
        if (proto == null || !proto.hasLikeId()) {
            return null;
        }
        return new LikeInfo(proto.getLikeId(), proto.getDataType(), proto.getLikeType());
    }

    public static LikeInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Missing keys fall back to the org.json defaults, an empty id and 0 for both types; an
        // empty id then fails isValid.
        return new LikeInfo(json.optString("likeId"), json.optInt("dataType"), json.optInt("likeType"));
    }

    public static boolean isValid(LikeInfo info) {
        return info != null && !TextUtils.isEmpty(info.dataId);
    }

    public LikeInfo copy() {
        return new LikeInfo(dataId, dataType, likeType);
    }

    public String getDataId() {
        return dataId;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one side alone corrupts
     * every unparcelled like.
     */
    protected LikeInfo(Parcel in) {
        dataId = in.readString();
        dataType = in.readInt();
        likeType = in.readInt();
    }

    public static final Creator<LikeInfo> CREATOR = new Creator<LikeInfo>() {
        @Override
        public LikeInfo createFromParcel(Parcel in) {
            return new LikeInfo(in);
        }

        @Override
        public LikeInfo[] newArray(int size) {
            return new LikeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataId);
        dest.writeInt(dataType);
        dest.writeInt(likeType);
    }
}
