/*
 * Gathers a developer's comment, videos, game name, publisher title and developer id for one item
 * of the game info page, and can travel through a Parcel. fromGameInfo builds it only when the
 * game info is valid and the developer info holds a comment that CommentInfo.isValid accepts;
 * otherwise it returns null.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.gameinfo.data.GameDeveloperInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import java.util.List;

public class UpItemHolderData extends BaseHolderData implements Parcelable {
    public static final Creator<UpItemHolderData> CREATOR = new Creator<UpItemHolderData>() {
        @Override
        public UpItemHolderData createFromParcel(Parcel source) {
            return new UpItemHolderData(source);
        }

        @Override
        public UpItemHolderData[] newArray(int size) {
            return new UpItemHolderData[size];
        }
    };
    /**
     * Taken from the game's subscribed state in fromGameInfo.
     */
    private boolean videoEnabled = false;
    private CommentInfo comment;
    private List<GameInfoData.VideoInfo> videos;
    //游戏id和名称
    private String gameId;
    private String gameName;
    private String title;
    private long developerId;

    public UpItemHolderData() {
    }

    protected UpItemHolderData(Parcel in) {
        // Fields are read in writeToParcel's order; the comment comes first as a nested Parcelable
        // and the videos through the VideoInfo CREATOR.
        this.comment = in.readParcelable(CommentInfo.class.getClassLoader());
        this.gameId = in.readString();
        this.gameName = in.readString();
        this.title = in.readString();
        this.videoEnabled = in.readByte() != 0;
        this.videos = in.createTypedArrayList(GameInfoData.VideoInfo.CREATOR);
        this.developerId = in.readLong();
    }

    public static UpItemHolderData fromGameInfo(GameInfoData gameInfo) {
        UpItemHolderData holderData = null;
        if (GameInfoData.isValid(gameInfo)) {
            GameDeveloperInfo developerInfo =gameInfo.getDeveloperInfo();
            if (developerInfo != null && CommentInfo.isValid(developerInfo.getComment())) {
                holderData = new UpItemHolderData();
                holderData.comment = developerInfo.getComment();
                // The numeric game id is stored as its decimal text; for example 123 becomes
                // "123".
                holderData.gameId = "" +gameInfo.getGameId();
                holderData.gameName = gameInfo.getDisplayName();
                // title holds the publisher name, not the developer name.
                holderData.title = gameInfo.getPublisherName();
                holderData.videoEnabled = gameInfo.isSubscribed();
                holderData.videos =developerInfo.getVideos();
                holderData.developerId = gameInfo.getDeveloperId();
            }
        }

        return holderData;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public List<GameInfoData.VideoInfo> getVideos() {
        return videos;
    }

    public long getDeveloperId() {
        return developerId;
    }

    public String getTitle() {
        return title;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor; a change on one side shifts every
        // later field.
        dest.writeParcelable(this.comment, flags);
        dest.writeString(this.gameId);
        dest.writeString(this.gameName);
        dest.writeString(this.title);
        dest.writeByte(this.videoEnabled ? (byte) 1 : 0);
        dest.writeTypedList(this.videos);
        dest.writeLong(this.developerId);
    }
}
