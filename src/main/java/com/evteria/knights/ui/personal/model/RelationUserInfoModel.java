/*
 * Wraps a relation entry as a user plus the name and icon of that entry's first game, and is
 * Parcelable so it can travel in an Intent or Bundle. The protocol constructor builds it from
 * server data. writeToParcel and the Parcel constructor rebuild it on the receiving side.
 */
package com.evteria.knights.ui.personal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.proto.RelationProto;
import com.evteria.knights.util.AppUtils;

public class RelationUserInfoModel implements Parcelable {
    private User user;
    private String gameName;
    private String gameIcon;

    public RelationUserInfoModel(RelationProto.RelationUserInfo relationUserInfo) {
        user = new User(relationUserInfo);
        // Only the first game is kept; with no game infos, both game fields stay null.
        if (!AppUtils.isListEmpty(relationUserInfo.getGameInfosList())) {
            GameInfoProto.GameInfo gameInfo = relationUserInfo.getGameInfos(0);
            if (gameInfo != null) {
                gameName = gameInfo.getGameName();
                gameIcon = gameInfo.getGameIcon();
            }
        }
    }

    public User getUser() {
        return user;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly (user, gameName,
        // gameIcon), because the Parcel is read back in sequence with no keys.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.gameName);
        dest.writeString(this.gameIcon);
    }

    protected RelationUserInfoModel(Parcel in) {
        // The User class loader is passed so the nested Parcelable can be resolved while reading.
        this.user = in.readParcelable(User.class.getClassLoader());
        this.gameName = in.readString();
        this.gameIcon = in.readString();
    }

    public static final Creator<RelationUserInfoModel> CREATOR = new Creator<RelationUserInfoModel>() {
        @Override
        public RelationUserInfoModel createFromParcel(Parcel source) {
            return new RelationUserInfoModel(source);
        }

        @Override
        public RelationUserInfoModel[] newArray(int size) {
            return new RelationUserInfoModel[size];
        }
    };
}
