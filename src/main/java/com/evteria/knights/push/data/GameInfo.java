/*
 * Describes one game. fromProto takes id, name and icon from a GameInfo proto and parses its
 * json_data into GameInfoData, while fromJson and the GameInfoData constructor take all of them
 * from GameInfoData. The getters for icon by size, cover, description, scores and tags read that
 * data. They give null, or an empty list for tags, when the data is missing.
 */
package com.evteria.knights.push.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.proto.GameInfoProto;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game a viewpoint, reply or push message belongs to: id, name and icon from the GameInfo
 * proto, the rest (cover, scores, tags, icons by size) from its json_data, read by
 * GameInfoData.parse.
 */
public class GameInfo implements Parcelable {
    private long gameId;
    private String gameName;
    private String gameIcon;
    private GameInfoData data;

    public static GameInfo fromProto(GameInfoProto.GameInfo proto) {
        if (proto == null) {
            return null;
        }
        GameInfo info = new GameInfo();
        info.gameId = proto.getGameId();
        info.gameName = proto.getGameName();
        info.gameIcon = proto.getGameIcon();
        // An empty json_data skips parsing, and text that is not valid JSON leaves data null. The
        // id, name and icon from the proto are kept either way.
        if (!TextUtils.isEmpty(proto.getJsonData())) {
            try {
                info.data = GameInfoData.parse(new JSONObject(proto.getJsonData()));
            } catch (JSONException e) {
                info.data = null;
            }
        }
        return info;
    }

    public static GameInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        GameInfo info = new GameInfo();
        info.data = GameInfoData.parse(json);
        // When parse gives null, the id stays 0 and the name and icon stay null.
        if (info.data != null) {
            info.gameId = info.data.getGameId();
            info.gameName = info.data.getDisplayName();
            info.gameIcon = info.data.getIcon();
        }
        return info;
    }

    public long getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    /**
     * Icon address nearest the size asked for, or null when the game data has none.
     */
    public String getIconUrl(int size) {
        return data == null ? null : data.getCornerIcon(size);
    }

    public String getCoverKey() {
        return data == null ? null : data.getBanner();
    }

    /**
     * Short description cut to maxLength characters.
     */
    public String getDescription(int maxLength) {
        String desc = data == null ? null : data.getShortDesc();
        // A description longer than maxLength is cut to its first maxLength characters; for
        // example, 25 characters with maxLength 10 gives the first 10. Shorter or null text is
        // returned as is.
        if (desc != null && desc.length() > maxLength) {
            return desc.substring(0, maxLength);
        }
        return desc;
    }

    public String getScore() {
        return data == null ? null : data.getUserScore();
    }

    public String getScoreDesc() {
        return data == null ? null : data.getRatingScore();
    }

    public List<GameInfoData.Tag> getTags() {
        // Missing data or missing tags give a new empty list, so callers can loop over the result
        // without a null check.
        if (data == null || data.getTags() == null) {
            return new ArrayList<>();
        }
        return data.getTags();
    }

    public GameInfo() {
    }

    /**
     * The game of a search hit, from its full game data.
     */
    public GameInfo(GameInfoData data) {
        this.data = data;
        // A null data leaves the id at 0 and the name and icon null, as in fromJson.
        if (data != null) {
            gameId = data.getGameId();
            gameName = data.getDisplayName();
            gameIcon = data.getIcon();
        }
    }

    /**
     * Reads in the order writeToParcel writes: id, name, icon, then the data, which may be null.
     */
    protected GameInfo(Parcel in) {
        gameId = in.readLong();
        gameName = in.readString();
        gameIcon = in.readString();
        data = in.readParcelable(GameInfoData.class.getClassLoader());
    }

    public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
        @Override
        public GameInfo createFromParcel(Parcel in) {
            return new GameInfo(in);
        }

        @Override
        public GameInfo[] newArray(int size) {
            return new GameInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(gameId);
        dest.writeString(gameName);
        dest.writeString(gameIcon);
        dest.writeParcelable(data, flags);
    }
}
