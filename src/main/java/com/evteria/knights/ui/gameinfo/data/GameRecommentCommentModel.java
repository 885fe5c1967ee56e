/*
 * Holds one recommendation comment: its type, text, author and picture URL. It is built from JSON
 * or carried between Android components as a Parcelable. The JSON constructor and the Parcel
 * constructor are the two ways to fill it, and writeToParcel must stay in step with the Parcel
 * constructor.
 */
package com.evteria.knights.ui.gameinfo.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.model.User;

import org.json.JSONObject;

public class GameRecommentCommentModel implements Parcelable {

    private String type;

    private String content;

    private User user;

    private String pictureUrl;


    public GameRecommentCommentModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.type = jsonObject.optString("type");
            this.content = jsonObject.optString("content");
            // The author comes from the nested uidInfo object, handed to User.fromJson.
            this.user = User.fromJson(jsonObject.optJSONObject("uidInfo"));
            this.pictureUrl = jsonObject.optString("pictureUrl");
        }
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order type, content, user, pictureUrl. The Parcel constructor
        // reads them back in that same order, so both must change together.
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.pictureUrl);
    }

    public static final Parcelable.Creator<GameRecommentCommentModel> CREATOR = new Parcelable.Creator<GameRecommentCommentModel>() {
        @Override
        public GameRecommentCommentModel createFromParcel(Parcel in) {
            return new GameRecommentCommentModel(in);
        }

        @Override
        public GameRecommentCommentModel[] newArray(int size) {
            return new GameRecommentCommentModel[size];
        }
    };

    protected GameRecommentCommentModel(Parcel in) {
        this.type = in.readString();
        this.content = in.readString();
        // User's own class loader is passed so the nested Parcelable can be rebuilt.
        this.user = (User) in.readParcelable(User.class.getClassLoader());
        this.pictureUrl = in.readString();
    }

}
