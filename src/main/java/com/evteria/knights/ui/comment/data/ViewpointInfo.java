/*
 * Holds one viewpoint post for display, filled from a ViewpointInfo protobuf, a game intro
 * protobuf or a locally posted CommentInfo, and passed between Android components as a Parcelable.
 * The content may come from mixedContent, a list of rows whose entries carry a numeric content
 * type; isVideoPost and hasPicItem scan those rows, and CommentInfo2 turns them into display
 * items. The parcel constructor and writeToParcel must list fields in the same order and with
 * matching types.
 */
package com.evteria.knights.ui.comment.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.model.User;
import com.evteria.knights.proto.ReplyInfoProto;
import com.evteria.knights.proto.SimpleTopicInfoProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.TopicInfo;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewpointInfo implements Parcelable {
    private String viewpointId;
    private long gameId;
    private User user;
    private String title;//标题
    private String content;
    private int score;
    private int playDuration;
    private int likeCnt;
    private int replyCnt;
    private long updateTime;
    private long createTime;
    private int status;
    private LikeInfo likeInfo;
    private GameInfo gameInfo;
    private List<ReplyInfo> topReplies;
    private int dataType;//3-视频数据
    private ActivityInfo activityInfo;
    private ViewPointVideoInfo videoInfo;
    private List<TopicInfo> topics;

    private boolean firstPost;

    private MixedContent mixedContent;

    /**
     * Display flag set by setVisible; it is not written to the parcel, so a copy read back from a
     * parcel starts visible again.
     */
    protected boolean visible = true;

    private int picsCnt; //图片数量
    private int wordsCnt;//字数
    /**
     * Null unless the protobuf carries tags; not parcelled, so a copy read from a parcel has null
     * here.
     */
    private ArrayList<ViewpointTag> tagInfos;

    private int reason;  //显示原因
    private int owner;
    private int viewCount;//观看数


    public ArrayList<ViewpointTag> getTagInfos() {
        return tagInfos;
    }

    public int getWordsCnt() {
        return wordsCnt;
    }

    public String getViewpointId() {
        return viewpointId;
    }

    public long getGameId() {
        return gameId;
    }

    public User getUser() {
        return user;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public int getReplyCnt() {
        return replyCnt;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public LikeInfo getLikeInfo() {
        return likeInfo;
    }

    public int getViewCount() {
        return viewCount;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public List<ReplyInfo> getTopReplies() {
        return topReplies;
    }

    public int getDataType() {
        return dataType;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    /**
     * Returns the video only when it has a non-empty URL; fromViewpointProto always creates a
     * ViewPointVideoInfo, so this check is what tells callers whether a real video exists.
     */
    public ViewPointVideoInfo getVideoInfo() {
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getVideoUrl())) {
            return videoInfo;
        }
        return null;
    }

    public List<TopicInfo> getTopics() {
        return topics;
    }

    public boolean isFirstPost() {
        return firstPost;
    }

    public MixedContent getMixedContent() {
        return mixedContent;
    }

    public int getOwner() {
        return owner;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public void setLikeInfo(LikeInfo likeInfo) {
        this.likeInfo = likeInfo;
    }

    /**
     * A post counts as video either from its dataType or from a type 3 entry anywhere in
     * mixedContent, so a post without dataType 3 but with an embedded video entry is still a video
     * post.
     */
    public boolean isVideoPost() {
        return dataType == 3 || hasVideoItem();
    }

    /**
     * Scans every entry of every row, unlike CommentInfo2.fromViewpoint, which reads only the
     * first entry per row; false when there is no mixed content or no rows.
     */
    private boolean hasVideoItem() {
        if (mixedContent == null || AppUtils.isListEmpty(mixedContent.getRows())) {
            return false;
        }

        for (Horizontal horizontal : mixedContent.getRows()) {
            for (ContentRow row : horizontal.getItems()) {
                if (row.getContentType() == 3) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same scan as hasVideoItem but for content type 2, stopping at the first match.
     */
    public boolean hasPicItem() {
        if (mixedContent == null || AppUtils.isListEmpty(mixedContent.getRows())) {
            return false;
        }

        for (Horizontal horizontal : mixedContent.getRows()) {
            for (ContentRow row : horizontal.getItems()) {
                if (row.getContentType() == 2) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasActivityOrTopics() {
        return activityInfo != null || !AppUtils.isListEmpty(topics);
    }

    /**
     * Requires a non-null instance, a non-empty viewpointId and a user that User.isValid accepts;
     * fromGameIntroProto uses it to reject incomplete intros.
     */
    public static boolean isValid(ViewpointInfo viewpointInfo) {
        if (viewpointInfo != null && !TextUtils.isEmpty(viewpointInfo.viewpointId) && User.isValid(viewpointInfo.getUser())) {
            return true;
        }
        return false;
    }

    public ViewpointInfo() {

    }

    public void setReplyCnt(int replyCnt) {
        this.replyCnt = replyCnt;
    }

    /**
     * Field order here must match writeToParcel exactly, or every later read shifts. topics gets a
     * fresh list first because readList appends into an existing list.
     */
    protected ViewpointInfo(Parcel in) {
        viewpointId = in.readString();
        gameId = in.readLong();
        user = in.readParcelable(User.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        score = in.readInt();
        playDuration = in.readInt();
        likeCnt = in.readInt();
        replyCnt = in.readInt();
        updateTime = in.readLong();
        createTime = in.readLong();
        status = in.readInt();
        likeInfo = in.readParcelable(LikeInfo.class.getClassLoader());
        gameInfo = in.readParcelable(GameInfo.class.getClassLoader());
        topReplies = in.createTypedArrayList(ReplyInfo.CREATOR);
        dataType = in.readInt();
        activityInfo = in.readParcelable(ActivityInfo.class.getClassLoader());
        videoInfo = in.readParcelable(ViewPointVideoInfo.class.getClassLoader());
        topics = new ArrayList<>();
        in.readList(topics, TopicInfo.class.getClassLoader());
        firstPost = in.readByte() != 0;
        mixedContent = in.readParcelable(MixedContent.class.getClassLoader());
        reason = in.readInt();
        owner = in.readInt();
        picsCnt = in.readInt();
        wordsCnt = in.readInt();
        viewCount = in.readInt();
    }

    public static final Creator<ViewpointInfo> CREATOR = new Creator<ViewpointInfo>() {
        @Override
        public ViewpointInfo createFromParcel(Parcel in) {
            return new ViewpointInfo(in);
        }

        @Override
        public ViewpointInfo[] newArray(int size) {
            return new ViewpointInfo[size];
        }
    };

    /**
     * 由本地发表的评论（CommentInfo）得到显示用的ViewpointInfo
     */
    public static ViewpointInfo fromCommentInfo(CommentInfo info) {
        // info must be non-null. shortComment becomes the title and comment the content;
        // playDuration, gameInfo, dataType, mixedContent, topics and videoInfo keep their
        // defaults, so CommentInfo2.fromViewpoint returns null for the result.
        ViewpointInfo viewpointInfo = new ViewpointInfo();
        viewpointInfo.viewpointId = info.commentId;
        viewpointInfo.gameId = info.gameId;
        viewpointInfo.user = info.user;
        viewpointInfo.title = info.shortComment;
        viewpointInfo.content = info.comment;
        viewpointInfo.score = info.score;
        viewpointInfo.likeCnt = info.likeCount;
        viewpointInfo.replyCnt = info.replyCount;
        viewpointInfo.updateTime = info.updateTime;
        viewpointInfo.createTime = info.createTime;
        viewpointInfo.status = info.status;
        viewpointInfo.likeInfo = info.likeInfo;
        viewpointInfo.topReplies = info.topReplies;
        return viewpointInfo;
    }

    /**
     * Copies the protobuf field by field and returns null only for a null argument; nested replies
     * and topics whose conversion yields null are left out of their lists.
     */
    public static ViewpointInfo fromViewpointProto(ViewpointInfoProto.ViewpointInfo proto) {
        if (proto == null) {
            return null;
        }

        ViewpointInfo viewpointInfo = new ViewpointInfo();
        viewpointInfo.viewpointId = proto.getViewpointId();
        viewpointInfo.gameId = proto.getGameId();
        // The user is always constructed from the protobuf user info, so it is never null here.
        viewpointInfo.user = new User(proto.getUserInfo());
        viewpointInfo.title = proto.getTitle();
        viewpointInfo.content = proto.getContent();
        viewpointInfo.score = proto.getScore();
        viewpointInfo.playDuration = proto.getPlayDuration();
        viewpointInfo.likeCnt = proto.getLikeCnt();
        viewpointInfo.replyCnt = proto.getReplyCnt();
        viewpointInfo.updateTime = proto.getUpdateTime();
        viewpointInfo.createTime = proto.getCreateTime();
        viewpointInfo.status = proto.getStatus();
        viewpointInfo.likeInfo = LikeInfo.fromProto(proto.getLikeInfo());
        viewpointInfo.gameInfo = GameInfo.fromProto(proto.getGameInfo());
        viewpointInfo.topReplies = new ArrayList<>();

        if (proto.getTopReplysList() != null) {
            for (ReplyInfoProto.ReplyInfo replyInfo : proto.getTopReplysList()) {
                ReplyInfo reply = ReplyInfo.fromProto(replyInfo);
                if (reply != null) {
                    viewpointInfo.topReplies.add(reply);
                }
            }
        }

        viewpointInfo.dataType = proto.getDataType();
        if (proto.hasActInfo()) {
            viewpointInfo.activityInfo = ActivityInfo.fromProto(proto.getActInfo());
        }

        viewpointInfo.videoInfo = new ViewPointVideoInfo(proto.getVideoInfo());

        viewpointInfo.topics = new ArrayList<>();
        if (proto.getTopicInfoList() != null) {
            for (SimpleTopicInfoProto.SimpleTopicInfo topicInfo : proto.getTopicInfoList()) {
                TopicInfo topic = TopicInfo.fromProto(topicInfo);
                if (topic != null) {
                    viewpointInfo.topics.add(topic);
                }
            }
        }

        viewpointInfo.firstPost = proto.getFirstPost();
        viewpointInfo.mixedContent = MixedContent.fromProto(proto.getMixedContent());
        viewpointInfo.reason = proto.getReason();
        viewpointInfo.owner = proto.getOwner();

        //获取观看数
        viewpointInfo.viewCount = proto.getViewCount();
        // When summary info is present, its summary, video and content replace the content,
        // videoInfo and mixedContent set above, and it supplies the picture and word counts;
        // without it those counts stay 0.
        if (proto.hasSummaryInfo()) {
            ViewpointInfoProto.SummaryInfo summaryInfo = proto.getSummaryInfo();
            viewpointInfo.picsCnt = summaryInfo.getPicsCnt();
            viewpointInfo.wordsCnt = summaryInfo.getWordsCnt();
            viewpointInfo.content = summaryInfo.getSummary();
            viewpointInfo.videoInfo = new ViewPointVideoInfo(summaryInfo.getVideoInfo());
            viewpointInfo.mixedContent = MixedContent.fromProto(summaryInfo.getContent());
        }

        if (!AppUtils.isListEmpty(proto.getTagInfosList())) {
            // Sized to the tag count; every tag is wrapped, with no filtering.
            viewpointInfo.tagInfos = new ArrayList<>(proto.getTagInfosCount());
            for (ViewpointInfoProto.TagInfo tagInfo : proto.getTagInfosList()) {
                viewpointInfo.tagInfos.add(new ViewpointTag(tagInfo));
            }
        }

        return viewpointInfo;
    }

    /**
     * Maps a game intro into the same model, using the intro id as viewpointId; title, score,
     * playDuration and dataType stay at their defaults. Returns null unless isValid passes, for
     * example for an empty intro id or an invalid user.
     */
    public static ViewpointInfo fromGameIntroProto(ViewpointInfoProto.GameIntroInfo proto) {
        if (proto == null) {
            return null;
        }

        ViewpointInfo viewpointInfo = new ViewpointInfo();
        viewpointInfo.viewpointId = proto.getIntroId();
        viewpointInfo.gameId = proto.getGameId();
        viewpointInfo.user = new User(proto.getUserInfo());
        viewpointInfo.content = proto.getContent();
        viewpointInfo.likeCnt = proto.getLikeCnt();
        viewpointInfo.replyCnt = proto.getReplyCnt();
        viewpointInfo.updateTime = proto.getUpdateTime();
        viewpointInfo.likeInfo = LikeInfo.fromProto(proto.getLikeInfo());
        viewpointInfo.createTime = proto.getCreateTime();
        viewpointInfo.status = proto.getStatus();
        // gameInfo stays null when the intro has none, while fromViewpointProto converts it
        // unconditionally.
        if (proto.hasGameInfo()) {
            viewpointInfo.gameInfo = GameInfo.fromProto(proto.getGameInfo());
        }

        if (isValid(viewpointInfo)) {
            return viewpointInfo;
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract read back by the parcel constructor; a field added here
     * must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(viewpointId);
        dest.writeLong(gameId);
        dest.writeParcelable(user, flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(score);
        dest.writeInt(playDuration);
        dest.writeInt(likeCnt);
        dest.writeInt(replyCnt);
        dest.writeLong(updateTime);
        dest.writeLong(createTime);
        dest.writeInt(status);
        dest.writeParcelable(likeInfo, flags);
        dest.writeParcelable(gameInfo, flags);
        // topReplies goes out as a typed list and topics as a generic list, matching
        // createTypedArrayList and readList on the read side.
        dest.writeTypedList(topReplies);
        dest.writeInt(dataType);
        dest.writeParcelable(activityInfo, flags);
        dest.writeParcelable(videoInfo, flags);
        dest.writeList(topics);
        // The boolean is stored as one byte, 1 or 0, and read back by comparing that byte with 0.
        dest.writeByte((byte) (firstPost ? 1 : 0));
        dest.writeParcelable(mixedContent, flags);
        dest.writeInt(reason);
        dest.writeInt(owner);
        dest.writeInt(picsCnt);
        dest.writeInt(wordsCnt);
        dest.writeInt(viewCount);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
