/*
 * Holds one comment with its author, short and full text, score, like and reply counts, like
 * state, game, status and top replies. fromJson fills most fields from a JSON object; type,
 * activity, video, sidebarItems and hidden keep their defaults there. The object crosses component
 * boundaries as a Parcelable whose write and read methods share one field order. The owner value
 * is read from JSON but is not part of the Parcel.
 */
package com.evteria.knights.ui.comment.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.model.User;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.TopicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfo implements Parcelable {
    /**
     * Set only by fromJson; it is not written to the Parcel, so it reads 0 after a Parcel round
     * trip.
     */
    private int owner;
    protected String commentId;
    protected long gameId;
    protected User user;
    protected String shortComment;
    protected String comment;
    protected int score;
    protected int likeCount;
    protected int replyCount;
    protected long playDuration;
    protected long updateTime;
    protected LikeInfo likeInfo;
    protected long createTime;
    protected GameInfo gameInfo;
    protected int status; //评论状态
    protected List<ReplyInfo> topReplies;
    protected int type;
    protected ActivityInfo activity;
    private ViewPointVideoInfo video;

    private List<TopicInfo> sidebarItems;
    private boolean hidden;
    /**
     * Starts true for new objects; the Parcel constructor replaces it with the stored byte.
     */
    protected boolean visible = true;

    public CommentInfo() {
    }

    /**
     * Returns null for null input. Missing string keys come back from optString as "" and missing
     * numbers as 0, so the result's fields are never null strings.
     */
    public static CommentInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.commentId = json.optString("commentId");
        commentInfo.gameId = json.optLong("gameId");
        commentInfo.user = User.fromJson(json.optJSONObject("userInfo"));
        commentInfo.shortComment = json.optString("shortComment");
        commentInfo.comment = json.optString("comment");
        commentInfo.score = json.optInt("score");
        commentInfo.likeCount = json.optInt("likeCnt");
        commentInfo.replyCount = json.optInt("replyCnt");
        commentInfo.playDuration = json.optInt("playDuration");
        commentInfo.updateTime = json.optLong("updateTime");
        commentInfo.likeInfo = LikeInfo.fromJson(json.optJSONObject("likeInfo"));
        commentInfo.createTime = json.optLong("createTime");
        commentInfo.gameInfo = GameInfo.fromJson(json.optJSONObject("gameInfo"));
        // Status defaults to 1 when the key is absent, while every other number here defaults to
        // 0.
        commentInfo.status = json.optInt("status", 1);
        // The key is spelled "topReplys" in the JSON. If it is absent, topReplies stays null; if
        // it is present, the list is created before parsing starts.
        JSONArray jsonArray = json.optJSONArray("topReplys");
        if (jsonArray != null) {
            try {
                commentInfo.topReplies = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is read as a string and parsed again. A JSONException on any
                    // element ends the loop but keeps the replies already added, e.g. a failure at
                    // index 2 leaves entries 0 and 1.
                    ReplyInfo replyInfo = ReplyInfo.fromJson(new JSONObject(jsonArray.getString(i)));
                    // Elements that ReplyInfo.fromJson turns into null are skipped, so the list
                    // can be shorter than the JSON array.
                    if (replyInfo != null) {
                        commentInfo.topReplies.add(replyInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        commentInfo.owner = json.optInt("owner");
        return commentInfo;
    }

    public String getCommentId() {
        return commentId;
    }

    public long getGameId() {
        return gameId;
    }

    public User getUser() {
        return user;
    }

    public String getShortComment() {
        return shortComment;
    }

    public String getComment() {
        return comment;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getScore() {
        return score;
    }

    public int getDataType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setShortComment(String shortComment) {
        this.shortComment = shortComment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Requires a non-null object, a non-empty commentId and an author that User.isValid accepts.
     */
    public static boolean isValid(CommentInfo commentInfo) {
        return commentInfo != null && !TextUtils.isEmpty(commentInfo.commentId) && User.isValid(commentInfo.getUser());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeLong(this.gameId);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.shortComment);
        dest.writeString(this.comment);
        dest.writeInt(this.score);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.replyCount);
        dest.writeLong(this.playDuration);
        dest.writeLong(this.updateTime);
        dest.writeParcelable(this.likeInfo, flags);
        dest.writeLong(this.createTime);
        dest.writeParcelable(this.gameInfo, flags);
        dest.writeInt(this.status);
        // A null list is written as a null marker, and createTypedArrayList turns it back into
        // null on the read side.
        dest.writeTypedList(this.topReplies);
        dest.writeInt(this.type);
        dest.writeParcelable(this.activity, flags);
        dest.writeParcelable(this.video, flags);
        // Elements are written with their class information, and the reader supplies TopicInfo's
        // class loader to rebuild them.
        dest.writeList(this.sidebarItems);
        dest.writeByte(hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(visible ? (byte) 1 : (byte) 0);
    }

    protected CommentInfo(Parcel in) {
        this.commentId = in.readString();
        this.gameId = in.readLong();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.shortComment = in.readString();
        this.comment = in.readString();
        this.score = in.readInt();
        this.likeCount = in.readInt();
        this.replyCount = in.readInt();
        this.playDuration = in.readLong();
        this.updateTime = in.readLong();
        this.likeInfo = in.readParcelable(LikeInfo.class.getClassLoader());
        this.createTime = in.readLong();
        this.gameInfo = in.readParcelable(GameInfo.class.getClassLoader());
        this.status = in.readInt();
        this.topReplies = in.createTypedArrayList(ReplyInfo.CREATOR);
        this.type = in.readInt();
        this.activity = in.readParcelable(ActivityInfo.class.getClassLoader());
        this.video = in.readParcelable(ViewPointVideoInfo.class.getClassLoader());
        // A fresh list is created before reading, so sidebarItems is never null after unparceling,
        // even when a null list was written.
        this.sidebarItems = new ArrayList<>();
        in.readList(this.sidebarItems, TopicInfo.class.getClassLoader());
        this.hidden = in.readByte() != 0;
        this.visible = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel source) {
            return new CommentInfo(source);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };
}
