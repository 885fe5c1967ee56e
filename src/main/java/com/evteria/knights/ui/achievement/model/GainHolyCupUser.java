/*
 * Holds one user who gained a holy cup: the uuid, the gain time and the user's profile. It is
 * built from the protobuf message by fromProto or restored from a Parcel through CREATOR, and a
 * uuid above zero is the only validity rule.
 */
package com.evteria.knights.ui.achievement.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.HonorProto;

public class GainHolyCupUser implements Parcelable {
    protected long uuid;
    protected long gainTime;
    protected User user;

    /**
     * Returns null for a null message and also when the copied uuid is not positive. The User is
     * always built from the message's user info before that check.
     */
    public static GainHolyCupUser fromProto(HonorProto.GainHolyCupUser gainHolyCupUser) {
        if (gainHolyCupUser != null) {
            GainHolyCupUser data = new GainHolyCupUser();
            data.uuid = gainHolyCupUser.getUuid();
            data.gainTime = gainHolyCupUser.getGainTime();
            User user = new User(gainHolyCupUser.getUserInfo());
            data.user = user;
            if (isValid(data)) {
                return data;
            }
        }
        return null;
    }

    public long getUuid() {
        return uuid;
    }

    public long getGainTime() {
        return gainTime;
    }

    public User getUser() {
        return user;
    }

    /**
     * Only the uuid is checked; a zero gain time or an empty user still passes.
     */
    public static boolean isValid(GainHolyCupUser data) {
        return data != null && data.getUuid() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes uuid, gainTime and then user; the Parcel constructor must read them back in this
        // same order.
        dest.writeLong(this.uuid);
        dest.writeLong(this.gainTime);
        dest.writeParcelable(this.user, flags);
    }

    public GainHolyCupUser() {
    }

    protected GainHolyCupUser(Parcel in) {
        this.uuid = in.readLong();
        this.gainTime = in.readLong();
        // User's class loader is passed so the nested Parcelable can be created when the data is
        // read in another component.
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Parcelable.Creator<GainHolyCupUser> CREATOR = new Parcelable.Creator<GainHolyCupUser>() {
        @Override
        public GainHolyCupUser createFromParcel(Parcel source) {
            return new GainHolyCupUser(source);
        }

        @Override
        public GainHolyCupUser[] newArray(int size) {
            return new GainHolyCupUser[size];
        }
    };
}
