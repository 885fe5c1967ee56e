/*
 * Holds one cup, built from the server proto by fromProto or rebuilt from a Parcel through
 * CREATOR. The Parcel constructor and writeToParcel must handle the same fields in the same order.
 */
package com.evteria.knights.ui.achievement.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.HolyCupProto;

/**
 * One holy cup of a game. The cup type is its level: 1 gold, 2 silver, 3 copper, 4 first
 * conqueror, 5 conqueror.
 */
public class HolyCup implements Parcelable {
    private int cupId;
    /**
     * Copied from the proto's cup type, so level values follow the cup type numbering.
     */
    private int level;
    /**
     * The number of users who own the cup; CupInfo2 divides it by the game's active count to get
     * rarity.
     */
    private int ownerCount;
    private String name;
    private String description;
    private String icon;

    public int getCupId() {
        return cupId;
    }

    public int getLevel() {
        return level;
    }

    public int getOwnerCount() {
        return ownerCount;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public static HolyCup fromProto(HolyCupProto.HolyCup proto) {
        // A null proto gives null rather than an empty cup, so callers must check the result.
        if (proto == null) {
            return null;
        }
        HolyCup cup = new HolyCup();
        cup.cupId = proto.getId();
        cup.level = proto.getCupType();
        cup.ownerCount = proto.getOwnerCnt();
        cup.name = proto.getName();
        cup.description = proto.getDescription();
        cup.icon = proto.getIcon();
        return cup;
    }

    /**
     * Leaves the ints at 0 and the strings null; fromProto fills them in.
     */
    public HolyCup() {
    }

    protected HolyCup(Parcel in) {
        // Reads three ints and then three strings, mirroring writeToParcel. Reading them in
        // another order would shift values into the wrong fields.
        this.cupId = in.readInt();
        this.level = in.readInt();
        this.ownerCount = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.icon = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeInt(this.cupId);
        dest.writeInt(this.level);
        dest.writeInt(this.ownerCount);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.icon);
    }

    /**
     * Android finds this static field by name to unparcel a HolyCup, and newArray creates arrays
     * of them.
     */
    public static final Parcelable.Creator<HolyCup> CREATOR = new Parcelable.Creator<HolyCup>() {
        @Override
        public HolyCup createFromParcel(Parcel source) {
            return new HolyCup(source);
        }

        @Override
        public HolyCup[] newArray(int size) {
            return new HolyCup[size];
        }
    };
}
