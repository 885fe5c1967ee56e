/*
 * Turns the support keys found in game data into pairs of drawable and string resource ids through
 * a fixed switch. Each pair is wrapped in SupportRes, a small value type that compares by both
 * ids, travels as a Parcelable and resolves its display name on request.
 */
package com.evteria.knights.ui.gameinfo.helper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.R;
import com.evteria.knights.util.TextFormatter;

/**
 * Maps the support keys of the game detail JSON (language, options, feeType) to an icon and a
 * name.
 */
public class SupportHelper {

    /**
     * Returns null for an empty or unknown key.
     */
    public static SupportRes getSupportRes(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Surrounding spaces are trimmed, but matching is case-sensitive: " en " finds the en
        // entry while "EN" returns null.
        switch (key.trim()) {
            case "cn":
                // Each call builds a new SupportRes, so callers compare results with equals, not
                // ==.
                return new SupportRes(R.drawable.icon_cn, R.string.gameinfo_support_cn);
            case "tw":
                return new SupportRes(R.drawable.icon_tw, R.string.gameinfo_support_tw);
            case "en":
                return new SupportRes(R.drawable.icon_en, R.string.gameinfo_support_en);
            case "ja":
                return new SupportRes(R.drawable.icon_ja, R.string.gameinfo_support_ja);
            case "ko":
                return new SupportRes(R.drawable.icon_ko, R.string.gameinfo_support_ko);
            case "ru":
                return new SupportRes(R.drawable.icon_ru, R.string.gameinfo_support_ru);
            case "google":
                return new SupportRes(R.drawable.icon_google, R.string.gameinfo_support_google);
            case "vpn":
                return new SupportRes(R.drawable.icon_vpn, R.string.gameinfo_support_vpn);
            case "gamepad":
                return new SupportRes(R.drawable.icon_gamepad, R.string.gameinfo_support_gamepad);
            case "multiplayer_local":
                return new SupportRes(R.drawable.icon_multiplayer_local, R.string.gameinfo_support_multiplayer_local);
            case "multiplayer_online":
                return new SupportRes(R.drawable.icon_multiplayer_online, R.string.gameinfo_support_multiplayer_online);
            case "extra_data":
                return new SupportRes(R.drawable.icon_extra_data, R.string.gameinfo_support_extra_data);
            case "iap":
                return new SupportRes(R.drawable.icon_iap, R.string.gameinfo_support_iap);
            case "ad":
                return new SupportRes(R.drawable.icon_ad, R.string.gameinfo_support_ad);
            default:
                return null;
        }
    }

    public static class SupportRes implements Parcelable {
        private int iconRes;
        private int nameRes;

        /**
         * The no-argument constructor leaves both ids at 0 until the setters fill them.
         */
        public SupportRes() {
        }

        public SupportRes(int iconRes, int nameRes) {
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getNameRes() {
            return nameRes;
        }

        public void setNameRes(int nameRes) {
            this.nameRes = nameRes;
        }

        /**
         * The name is looked up from nameRes on each call rather than stored.
         */
        public String getLabel() {
            return TextFormatter.getAppString(nameRes);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SupportRes)) {
                return false;
            }
            SupportRes that = (SupportRes) o;
            // Two instances are equal when both ids match, which lets list lookups and
            // de-duplication treat separate lookups of the same key as one support.
            return iconRes == that.iconRes && nameRes == that.nameRes;
        }

        @Override
        public int hashCode() {
            // Built from the same two ids as equals, so equal objects hash alike; large resource
            // ids make the product overflow, and the int value simply wraps.
            return 31 * iconRes + nameRes;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor, which reads iconRes first and nameRes
            // second.
            dest.writeInt(this.iconRes);
            dest.writeInt(this.nameRes);
        }

        protected SupportRes(Parcel in) {
            this.iconRes = in.readInt();
            this.nameRes = in.readInt();
        }

        public static final Creator<SupportRes> CREATOR = new Creator<SupportRes>() {
            @Override
            public SupportRes createFromParcel(Parcel source) {
                return new SupportRes(source);
            }

            @Override
            public SupportRes[] newArray(int size) {
                return new SupportRes[size];
            }
        };
    }
}
