/*
 * Holds one goods entry copied from a GoodsInfoProto message, and can travel in intents and
 * bundles as a Parcelable. fromProto copies every field. status drives isAvailable and isLocked,
 * and markReceived switches this copy to received. A status other than 0 or 1 makes both checks
 * false.
 */
package com.evteria.knights.ui.friendinvite.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.GoodsInfoProto;

/**
 * One goods of a treasure box item. Status 0 means it can still be received, 1 that it was
 * received, which also locks the choice.
 */
public class GoodsInfo implements Parcelable {
    private int goodsId;
    private String name;
    private String imageUrl;
    private String detailUrl;
    private boolean defaultChoice;
    private int status;

    public int getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public boolean isDefaultChoice() {
        return defaultChoice;
    }

    public boolean isAvailable() {
        // Any status other than 0 or 1 counts as neither available nor locked.
        return status == 0;
    }

    public boolean isLocked() {
        return status == 1;
    }

    public void markReceived() {
        // Changes only this object. Parcelled copies made earlier keep their old status.
        status = 1;
    }

    public static GoodsInfo fromProto(GoodsInfoProto.GoodsInfo proto) {
        // A null proto gives null, so callers must check the result.
        if (proto == null) {
            return null;
        }
        GoodsInfo info = new GoodsInfo();
        info.goodsId = proto.getGoodsId();
        info.name = proto.getName();
        info.imageUrl = proto.getImageUrl();
        info.detailUrl = proto.getDetailUrl();
        info.defaultChoice = proto.getIsDefault();
        info.status = proto.getStatus();
        return info;
    }

    public GoodsInfo() {
    }

    /**
     * Reads fields in the same order as writeToParcel.
     */
    protected GoodsInfo(Parcel in) {
        this.goodsId = in.readInt();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.detailUrl = in.readString();
        // The boolean travels as one byte, and any nonzero value reads back as true.
        this.defaultChoice = in.readByte() != 0;
        this.status = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeInt(this.goodsId);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.detailUrl);
        dest.writeByte(this.defaultChoice ? (byte) 1 : (byte) 0);
        dest.writeInt(this.status);
    }

    /**
     * The Parcelable framework finds this through the public static field named CREATOR.
     */
    public static final Parcelable.Creator<GoodsInfo> CREATOR = new Parcelable.Creator<GoodsInfo>() {
        @Override
        public GoodsInfo createFromParcel(Parcel source) {
            return new GoodsInfo(source);
        }

        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };
}
