/*
 * Holds a game developer's profile fields, a developer comment and a list of developer videos,
 * built either from a JSON object or from a Parcel. The JSON constructor copies keys one to one,
 * reduces developerType to 0 or 1, and turns each entry of the "zvideos" object into a VideoInfo.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, so an
 * instance can pass between Android components unchanged. The class has getters only and no
 * setters.
 */
package com.evteria.knights.ui.gameinfo.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.ui.comment.data.CommentInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GameDeveloperInfo implements Parcelable {

    private String type;
    private String flag;
    private String countryOrRegion;           //国家或地区
    private String productInfo;               //产品信息
    private String awardInfo;                 //获奖信息
    private String commentId;
    private CommentInfo comment;              //开发者点评
    /**
     * After JSON parsing this is only ever 0 or 1. The default 0 also stays when the JSON object
     * is null.
     */
    private int developerType = 0;
    private int gameCount;
    /**
     * Stays null unless the JSON held a "zvideos" object. A null list is still null after
     * parceling, because writeTypedList and createTypedArrayList both encode it as a missing list.
     */
    private List<GameInfoData.VideoInfo> videos; //开发者视频

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go in at the
     * same position in both methods, or every later read shifts.
     */
    protected GameDeveloperInfo(Parcel in) {
        type = in.readString();
        flag = in.readString();
        countryOrRegion = in.readString();
        productInfo = in.readString();
        awardInfo = in.readString();
        commentId = in.readString();
        comment = in.readParcelable(CommentInfo.class.getClassLoader());
        developerType = in.readInt();
        gameCount = in.readInt();
        videos = in.createTypedArrayList(GameInfoData.VideoInfo.CREATOR);
    }

    /**
     * A null object leaves every field at its default. Each optString call here has no null
     * fallback, so the string fields end up non-null even when their keys are absent.
     */
    public GameDeveloperInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            type = jsonObject.optString("type");
            flag = jsonObject.optString("flag");
            countryOrRegion = jsonObject.optString("countryOrRegion");
            productInfo = jsonObject.optString("productInfo");
            awardInfo = jsonObject.optString("awardInfo");
            commentId = jsonObject.optString("commentId");
            comment = CommentInfo.fromJson(jsonObject.optJSONObject("comment"));
            String devType = jsonObject.optString("developerType");
            if (TextUtils.isEmpty(devType)) {
                devType = "0";
            }
            // Only the exact string "1" gives 1. Values such as "2" or "true" give 0.
            developerType = TextUtils.equals(devType, "1") ? 1 : 0;
            gameCount = jsonObject.optInt("gameCount");
            JSONObject zVideos = jsonObject.optJSONObject("zvideos");
            if (zVideos != null) {
                // Each key of "zvideos" becomes one VideoInfo, built from the key and its nested
                // object, in the JSONObject's key iteration order. optJSONObject passes VideoInfo
                // a null when a value is not an object.
                Iterator<String> keys = zVideos.keys();
                videos = new ArrayList<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    videos.add(new GameInfoData.VideoInfo(key, zVideos.optJSONObject(key)));
                }
            }
        }
    }

    public String getFlag() {
        return flag;
    }

    public String getCountryOrRegion() {
        return countryOrRegion;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public String getAwardInfo() {
        return awardInfo;
    }

    public CommentInfo getComment() {
        return comment;
    }

    public List<GameInfoData.VideoInfo> getVideos() {
        return videos;
    }

    public int getDeveloperType() {
        return developerType;
    }

    public int getGameCount() {
        return gameCount;
    }

    public static final Creator<GameDeveloperInfo> CREATOR = new Creator<GameDeveloperInfo>() {
        @Override
        public GameDeveloperInfo createFromParcel(Parcel in) {
            return new GameDeveloperInfo(in);
        }

        @Override
        public GameDeveloperInfo[] newArray(int size) {
            return new GameDeveloperInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(flag);
        dest.writeString(countryOrRegion);
        dest.writeString(productInfo);
        dest.writeString(awardInfo);
        dest.writeString(commentId);
        dest.writeParcelable(comment, flags);
        dest.writeInt(developerType);
        dest.writeInt(gameCount);
        dest.writeTypedList(videos);
    }
}
