/*
 * Holds one cup gain record. fromProto builds it from the HonorProto record, and it moves between
 * Android components as a Parcelable. fromProto copies the uuid, gain time and screenshot, and
 * converts the nested cup only when the proto has one, so holyCup may stay null and getCupId then
 * falls back to 0. The Parcel constructor and writeToParcel must read and write the four fields in
 * the same order: uuid, gainTime, screenshot, holyCup.
 */
package com.evteria.knights.ui.achievement.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.HonorProto;

/**
 * One user's gain of one holy cup: when, with which screenshot.
 */
public class HolyCupRecord implements Parcelable {
    private long uuid;
    private long gainTime;
    private String screenshot;
    private HolyCup holyCup;

    public long getUuid() {
        return uuid;
    }

    public long getGainTime() {
        return gainTime;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public HolyCup getHolyCup() {
        return holyCup;
    }

    public void setHolyCup(HolyCup holyCup) {
        this.holyCup = holyCup;
    }

    /**
     * The cup's id, or 0 while no cup is set.
     */
    public int getCupId() {
        return holyCup != null ? holyCup.getCupId() : 0;
    }

    /**
     * Returns null for a null proto, so callers must check the result; the proto's screen field
     * becomes screenshot.
     */
    public static HolyCupRecord fromProto(HonorProto.HolyCupRecord proto) {
        if (proto == null) {
            return null;
        }
        HolyCupRecord record = new HolyCupRecord();
        record.uuid = proto.getUuid();
        record.gainTime = proto.getGainTime();
        record.screenshot = proto.getScreen();
        if (proto.hasHolyCup()) {
            record.holyCup = HolyCup.fromProto(proto.getHolyCup());
        }
        return record;
    }

    public HolyCupRecord() {
    }

    protected HolyCupRecord(Parcel in) {
        this.uuid = in.readLong();
        this.gainTime = in.readLong();
        this.screenshot = in.readString();
        // The nested cup is read with HolyCup's class loader, matching writeParcelable below; a
        // cup written as null comes back as null.
        this.holyCup = in.readParcelable(HolyCup.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeLong(this.uuid);
        dest.writeLong(this.gainTime);
        dest.writeString(this.screenshot);
        dest.writeParcelable(this.holyCup, flags);
    }

    public static final Parcelable.Creator<HolyCupRecord> CREATOR = new Parcelable.Creator<HolyCupRecord>() {
        @Override
        public HolyCupRecord createFromParcel(Parcel source) {
            return new HolyCupRecord(source);
        }

        @Override
        public HolyCupRecord[] newArray(int size) {
            return new HolyCupRecord[size];
        }
    };
}
