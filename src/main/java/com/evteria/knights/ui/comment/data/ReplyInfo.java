/*
 * Holds one reply and, recursively, the replies shown under it. fromProto or fromJson fills it,
 * and it moves between components as a Parcelable. Both factories walk the nested reply list, call
 * themselves on each entry and drop entries that come back null, so subReplies is never null after
 * either factory. The Parcel constructor and writeToParcel mirror each other field by field,
 * including the nested list through CREATOR, so they must change together. Setters allow counts,
 * content, users and like state to be changed in place after parsing.
 */
package com.evteria.knights.ui.comment.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.ReplyInfoProto;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply to a viewpoint (dataId, dataType) or to another reply, from the ReplyInfo proto or
 * JSON. fromUser wrote it, toUser is the one answered. subReplies are the replies shown under it.
 * seq orders the replies of one target and pages the reply list. status 1 is shown, others are
 * blocked.
 */
public class ReplyInfo implements Parcelable {
    private String replyId;
    private String dataId;
    private int dataType;
    private User fromUser;
    private User toUser;
    private String content;
    private long createTime;
    private int likeCnt;
    private int replyCnt;
    private int status;
    private int seq;
    private LikeInfo likeInfo;
    /**
     * Each child holds its own subReplies list, so the structure is a tree and parsing or
     * parcelling recurses through every level.
     */
    private List<ReplyInfo> subReplies;

    /**
     * View states only, not written to the parcel.
     */
    private boolean expanded;
    private boolean collapsed;

    public ReplyInfo() {
    }

    public static ReplyInfo fromProto(ReplyInfoProto.ReplyInfo proto) {
        if (proto == null) {
            return null;
        }
        ReplyInfo info = new ReplyInfo();
        info.replyId = proto.getReplyId();
        info.dataId = proto.getDataId();
        info.dataType = proto.getDataType();
        // fromUser is built even when the proto does not flag it as set, while toUser stays null
        // unless hasToUser is true.
        info.fromUser = new User(proto.getFromUser());
        if (proto.hasToUser()) {
            info.toUser = new User(proto.getToUser());
        }
        info.content = proto.getContent();
        info.createTime = proto.getCreateTime();
        info.likeCnt = proto.getLikeCnt();
        info.replyCnt = proto.getReplyCnt();
        info.status = proto.getStatus();
        info.seq = proto.getSeq();
        if (proto.hasLikeInfo()) {
            // LikeInfo.fromProto can still return null when the nested like has no id, so likeInfo
            // may be null here too.
            info.likeInfo = LikeInfo.fromProto(proto.getLikeInfo());
        }
        info.subReplies = new ArrayList<>();
        // Each nested reply goes through fromProto itself, so deeper levels are converted the same
        // way.
        for (ReplyInfoProto.ReplyInfo sub : proto.getTopReplysList()) {
            ReplyInfo reply = fromProto(sub);
            if (reply != null) {
                info.subReplies.add(reply);
            }
        }
        return info;
    }

    /**
     * Same keys as the proto fields. Returns null for null JSON.
     */
    public static ReplyInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ReplyInfo info = new ReplyInfo();
        info.replyId = json.optString("replyId");
        info.dataId = json.optString("dataId");
        info.dataType = json.optInt("dataType");
        // optJSONObject passes null when the key is absent; what User.fromJson returns then
        // decides whether isValid accepts this reply.
        info.fromUser = User.fromJson(json.optJSONObject("fromUser"));
        info.toUser = User.fromJson(json.optJSONObject("toUser"));
        info.content = json.optString("content");
        info.createTime = json.optLong("createTime");
        info.likeCnt = json.optInt("likeCnt");
        info.replyCnt = json.optInt("replyCnt");
        // status defaults to 1 when the key is missing, so a JSON reply without a status is
        // treated as shown; the proto path takes whatever getStatus returns.
        info.status = json.optInt("status", 1);
        info.seq = json.optInt("seq");
        // A missing likeInfo key passes null, which LikeInfo.fromJson turns into a null likeInfo.
        info.likeInfo = LikeInfo.fromJson(json.optJSONObject("likeInfo"));
        info.subReplies = new ArrayList<>();
        JSONArray array = json.optJSONArray("topReplys");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not JSON objects reach fromJson as null and are skipped, so
                // [{...}, "x"] yields one sub-reply.
                ReplyInfo reply = fromJson(array.optJSONObject(i));
                if (reply != null) {
                    info.subReplies.add(reply);
                }
            }
        }
        return info;
    }

    /**
     * Needs a reply id and a valid author.
     */
    public static boolean isValid(ReplyInfo info) {
        // A reply that has an id but an invalid author is rejected as well.
        return info != null && !TextUtils.isEmpty(info.replyId) && User.isValid(info.fromUser);
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getDataId() {
        return dataId;
    }

    public int getDataType() {
        return dataType;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    public User getToUser() {
        return toUser;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getReplyCnt() {
        return replyCnt;
    }

    public void setReplyCnt(int replyCnt) {
        this.replyCnt = replyCnt;
    }

    public int getStatus() {
        return status;
    }

    public int getSeq() {
        return seq;
    }

    public LikeInfo getLikeInfo() {
        return likeInfo;
    }

    public void setLikeInfo(LikeInfo likeInfo) {
        this.likeInfo = likeInfo;
    }

    public List<ReplyInfo> getSubReplies() {
        // Returns the list itself, not a copy, so a caller that adds to it changes this reply.
        return subReplies;
    }

    /**
     * Null is allowed; writeTypedList writes a null list and the Parcel constructor reads it back
     * as null.
     */
    public void setSubReplies(List<ReplyInfo> subReplies) {
        this.subReplies = subReplies;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        // expanded and collapsed return to false after parcelling because writeToParcel leaves
        // them out.
        this.expanded = expanded;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    protected ReplyInfo(Parcel in) {
        replyId = in.readString();
        dataId = in.readString();
        dataType = in.readInt();
        fromUser = in.readParcelable(User.class.getClassLoader());
        toUser = in.readParcelable(User.class.getClassLoader());
        content = in.readString();
        createTime = in.readLong();
        likeCnt = in.readInt();
        replyCnt = in.readInt();
        status = in.readInt();
        seq = in.readInt();
        likeInfo = in.readParcelable(LikeInfo.class.getClassLoader());
        // createTypedArrayList uses this class's own CREATOR, so nested replies are rebuilt
        // recursively in the order they were written.
        subReplies = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<ReplyInfo> CREATOR = new Creator<ReplyInfo>() {
        @Override
        public ReplyInfo createFromParcel(Parcel in) {
            return new ReplyInfo(in);
        }

        @Override
        public ReplyInfo[] newArray(int size) {
            return new ReplyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(replyId);
        dest.writeString(dataId);
        dest.writeInt(dataType);
        dest.writeParcelable(fromUser, flags);
        dest.writeParcelable(toUser, flags);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeInt(likeCnt);
        dest.writeInt(replyCnt);
        dest.writeInt(status);
        dest.writeInt(seq);
        dest.writeParcelable(likeInfo, flags);
        // Written last, after likeInfo, matching the constructor's final read.
        dest.writeTypedList(subReplies);
    }
}
