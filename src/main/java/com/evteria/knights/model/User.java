/*
 * Holds one user's profile, follow relation, account flags, notify switches and exam result,
 * filled from a UserInfo or RelationUserInfo proto, a JSON object, or a Parcel. Identity rests on
 * uuid alone: equals, hashCode and isValid read nothing else, so two copies of the same user with
 * different nicknames or counts are equal. The Parcel constructor and writeToParcel must move the
 * fields in the same order, while fromJson and toJson share a smaller set of nine keys. Many
 * getters and setters are other names that read or write one shared field.
 */
package com.evteria.knights.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.proto.RelationProto;
import com.evteria.knights.proto.UserInfoProto;
import com.evteria.knights.ui.honor.model.HonorInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息: built from UserInfoProto.UserInfo, JSON or the OwnUserInfo row. Two users are equal
 * when their uuids are.
 */
public class User implements Parcelable {
    /**
     * The only identity of a user. A user left at 0, as from a null proto, fails isValid, and
     * setVerifyInfo and updateScore overwrite or compare it.
     */
    private long uuid;
    private String nickname;
    /**
     * Kept apart from nickname; no constructor sets it, only setUserName and the Parcel.
     */
    private String userName;
    private long avatar; // headImgTs: avatar version used to build the avatar url
    /**
     * Set only by setAvatarUrl or the Parcel; no constructor fills it from the avatar version.
     */
    private String avatarUrl;
    private String coverPhoto;
    private int sex;
    private String signature;
    /**
     * isCertV and its aliases test only this field for emptiness, while the certification text
     * getters return certName.
     */
    private String certType;
    private String certName;
    private HonorInfoModel honor;
    private int followCount;
    private int fansCount;
    private int likeCount;
    private int level;
    private boolean following;
    private boolean bothFollow;
    private String remark;
    /**
     * birthday, verifyType and verifyTime are boxed so that null means not known. writeToParcel
     * moves them with writeValue so a null survives the round trip.
     */
    private Long birthday;
    private boolean banned;
    private long banEndTime;
    private String phone;
    private boolean phoneBound;
    /**
     * Both notify switches start true, so a user built from a null proto or from JSON counts as
     * notified until setSettingInfo or the Parcel says otherwise.
     */
    private boolean replyNotify = true;
    private boolean likeNotify = true;
    private Integer verifyType;
    private Long verifyTime;
    private boolean vip;
    /**
     * Not written to the Parcel, so an unparcelled copy has settingInfo null while keeping the
     * replyNotify and likeNotify flags copied from it.
     */
    private UserSettingInfo settingInfo;
    private long secondaryId;
    private String accountId;
    private boolean legacyAccount;
    private int nickNameCount;
    private int examScore;
    /**
     * Zero means no exam is recorded; hasExam tests examTime > 0.
     */
    private long examTime;
    private String extraInfo;

    public User() {
    }

    public User(UserInfoProto.UserInfo info) {
        // A null proto leaves every field at its default, giving uuid 0, which isValid rejects.
        if (info == null) {
            return;
        }
        uuid = info.getUuid();
        avatar = info.getHeadImgTs();
        nickname = info.getNickname();
        sex = info.getSex();
        signature = info.getSignature();
        coverPhoto = info.getCoverPhoto();
        certType = info.getCertType();
        certName = info.getCertName();
        followCount = info.getFollowCount();
        fansCount = info.getFansCount();
        likeCount = info.getLikeCount();
        nickNameCount = info.getNickNameCount();
        following = info.getIsFollowing();
        bothFollow = info.getIsBothFollowing();
        phone = info.getPhone();
        // phoneBound is derived, not sent: a null or empty phone gives false, any other text gives
        // true.
        phoneBound = !TextUtils.isEmpty(phone);
        // honor is built only when the proto carries one and otherwise stays null, which
        // writeParcelable also accepts.
        if (info.hasWoreHonorInfo()) {
            honor = new HonorInfoModel(info.getWoreHonorInfo());
        }
    }

    /**
     * A relation entry carries no counts, cover photo or phone, so these stay 0, null and false
     * here.
     */
    public User(RelationProto.RelationUserInfo info) {
        if (info == null) {
            return;
        }
        uuid = info.getUuid();
        avatar = info.getHeadImgTs();
        nickname = info.getNickname();
        sex = info.getSex();
        signature = info.getSignature();
        certType = info.getCertType();
        certName = info.getCertName();
        following = info.getIsFollowing();
        bothFollow = info.getIsBothFollowing();
        if (info.hasWoreHonorInfo()) {
            honor = new HonorInfoModel(info.getWoreHonorInfo());
        }
    }

    public User(long uuid, String nickname, long avatar) {
        this.uuid = uuid;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    /**
     * Must read in exactly the order writeToParcel writes. A field moved, added or removed on one
     * side only shifts every later read onto the wrong value. Booleans travel as ints, nonzero
     * meaning true.
     */
    protected User(Parcel in) {
        uuid = in.readLong();
        nickname = in.readString();
        userName = in.readString();
        avatar = in.readLong();
        avatarUrl = in.readString();
        coverPhoto = in.readString();
        sex = in.readInt();
        signature = in.readString();
        certType = in.readString();
        certName = in.readString();
        followCount = in.readInt();
        fansCount = in.readInt();
        likeCount = in.readInt();
        level = in.readInt();
        following = in.readInt() != 0;
        bothFollow = in.readInt() != 0;
        remark = in.readString();
        banned = in.readInt() != 0;
        banEndTime = in.readLong();
        phone = in.readString();
        phoneBound = in.readInt() != 0;
        replyNotify = in.readInt() != 0;
        likeNotify = in.readInt() != 0;
        vip = in.readInt() != 0;
        secondaryId = in.readLong();
        accountId = in.readString();
        legacyAccount = in.readInt() != 0;
        nickNameCount = in.readInt();
        examScore = in.readInt();
        examTime = in.readLong();
        // readValue gives back null where null was written, so the boxed fields stay unknown
        // rather than becoming 0.
        birthday = (Long) in.readValue(Long.class.getClassLoader());
        verifyType = (Integer) in.readValue(Integer.class.getClassLoader());
        verifyTime = (Long) in.readValue(Long.class.getClassLoader());
        // A null honor written by writeParcelable comes back as null here.
        honor = in.readParcelable(HonorInfoModel.class.getClassLoader());
    }

    /**
     * Each write has a matching read at the same position in the Parcel constructor. settingInfo
     * and extraInfo are not written, so they do not cross a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uuid);
        dest.writeString(nickname);
        dest.writeString(userName);
        dest.writeLong(avatar);
        dest.writeString(avatarUrl);
        dest.writeString(coverPhoto);
        dest.writeInt(sex);
        dest.writeString(signature);
        dest.writeString(certType);
        dest.writeString(certName);
        dest.writeInt(followCount);
        dest.writeInt(fansCount);
        dest.writeInt(likeCount);
        dest.writeInt(level);
        dest.writeInt(following ? 1 : 0);
        dest.writeInt(bothFollow ? 1 : 0);
        dest.writeString(remark);
        dest.writeInt(banned ? 1 : 0);
        dest.writeLong(banEndTime);
        dest.writeString(phone);
        dest.writeInt(phoneBound ? 1 : 0);
        dest.writeInt(replyNotify ? 1 : 0);
        dest.writeInt(likeNotify ? 1 : 0);
        dest.writeInt(vip ? 1 : 0);
        dest.writeLong(secondaryId);
        dest.writeString(accountId);
        dest.writeInt(legacyAccount ? 1 : 0);
        dest.writeInt(nickNameCount);
        dest.writeInt(examScore);
        dest.writeLong(examTime);
        dest.writeValue(birthday);
        dest.writeValue(verifyType);
        dest.writeValue(verifyTime);
        dest.writeParcelable(honor, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Null users and users with a uuid of 0 or below are invalid. For example, a user from new
     * User() or from a null proto gives false.
     */
    public static boolean isValid(User user) {
        return user != null && user.uuid > 0;
    }

    /**
     * Missing keys fall back to 0 from optLong and optInt and to empty text from optString. For
     * example, JSON without a nickname gives "" rather than null.
     */
    public static User fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        User user = new User();
        user.uuid = json.optLong("uuid");
        user.avatar = json.optLong("headImgTs");
        user.nickname = json.optString("nickname");
        user.sex = json.optInt("sex");
        user.signature = json.optString("signature");
        user.coverPhoto = json.optString("coverPhoto");
        user.certType = json.optString("certType");
        user.certName = json.optString("certName");
        user.remark = json.optString("remark");
        return user;
    }

    /**
     * Writes the same nine keys fromJson reads, so a round trip keeps uuid, avatar version,
     * nickname, sex, signature, cover, cert type, cert name and remark. Every other field is
     * dropped.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
            json.put("headImgTs", avatar);
            json.put("nickname", nickname);
            json.put("sex", sex);
            json.put("signature", signature);
            json.put("coverPhoto", coverPhoto);
            json.put("certType", certType);
            json.put("certName", certName);
            json.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        // Compares uuid only, so users built from different sources with the same uuid match in
        // lists and sets.
        return o instanceof User && ((User) o).uuid == uuid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uuid into an int by XOR of its two halves, matching equals. For
        // example, uuid 4294967297 has halves 1 and 1 and hashes to 0, while uuid 5 hashes to 5.
        return (int) (uuid ^ (uuid >>> 32));
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    /**
     * getUid, setUid and getUserId are other names for uuid.
     */
    public long getUid() {
        return uuid;
    }

    public void setUid(long uid) {
        this.uuid = uid;
    }

    public long getUserId() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * getNickName, getName and their setters read and write the same nickname field as
     * getNickname.
     */
    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public String getName() {
        return nickname;
    }

    public void setName(String name) {
        this.nickname = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getAvatar() {
        return avatar;
    }

    public void setAvatar(long avatar) {
        this.avatar = avatar;
    }

    /**
     * getAvatarVersion through getIconId all return the avatar version number, not an address; the
     * address is held by avatarUrl.
     */
    public long getAvatarVersion() {
        return avatar;
    }

    public long getAvatarId() {
        return avatar;
    }

    public long getAvatarTime() {
        return avatar;
    }

    public long getHeadImgTs() {
        return avatar;
    }

    public long getHeadImg() {
        return avatar;
    }

    public long getIconId() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public String getCover() {
        return coverPhoto;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getGender() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSign() {
        return signature;
    }

    public String getCertType() {
        return certType;
    }

    public String getCertName() {
        return certName;
    }

    /**
     * These certification text getters all return certName.
     */
    public String getCertText() {
        return certName;
    }

    public String getCertDesc() {
        return certName;
    }

    public String getCertInfo() {
        return certName;
    }

    public String getCertification() {
        return certName;
    }

    public String getVerifyText() {
        return certName;
    }

    /**
     * 是否有加V认证
     */
    public boolean isCertV() {
        // A non-empty certType alone marks the user as certified; certName plays no part. The four
        // aliases below all call this.
        return !TextUtils.isEmpty(certType);
    }

    public boolean isCertVerified() {
        return isCertV();
    }

    public boolean isVCert() {
        return isCertV();
    }

    public boolean isVCertified() {
        return isCertV();
    }

    public boolean isVerified() {
        return isCertV();
    }

    public HonorInfoModel getHonor() {
        return honor;
    }

    public HonorInfoModel getHonorInfo() {
        return honor;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * The following count and followCount are one field; fansCount is kept apart.
     */
    public int getFollowingCount() {
        return followCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followCount = followingCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFollow() {
        return following;
    }

    public boolean isFollowed() {
        return following;
    }

    public boolean isBothFollow() {
        return bothFollow;
    }

    public void setBothFollow(boolean bothFollow) {
        this.bothFollow = bothFollow;
    }

    public boolean isBothFollowing() {
        return bothFollow;
    }

    public void setBothFollowing(boolean bothFollowing) {
        this.bothFollow = bothFollowing;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public long getBanEndTime() {
        return banEndTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPhoneBound() {
        return phoneBound;
    }

    public void setPhoneBound(boolean phoneBound) {
        this.phoneBound = phoneBound;
    }

    public boolean isReplyNotify() {
        return replyNotify;
    }

    public void setReplyNotify(boolean replyNotify) {
        this.replyNotify = replyNotify;
    }

    public boolean isLikeNotify() {
        return likeNotify;
    }

    public void setLikeNotify(boolean likeNotify) {
        this.likeNotify = likeNotify;
    }

    public Integer getVerifyType() {
        return verifyType;
    }

    public Long getVerifyTime() {
        return verifyTime;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Overwrites uuid as well as the verify fields, so a different uuid here changes this object's
     * equality and hash.
     */
    public void setVerifyInfo(long uuid, Integer verifyType, Long verifyTime) {
        this.uuid = uuid;
        this.verifyType = verifyType;
        this.verifyTime = verifyTime;
    }

    public void copyVerifyInfo(User user) {
        // Copies verifyType, verifyTime and vip from the other user. A null user leaves all three
        // as they were.
        if (user != null) {
            verifyType = user.verifyType;
            verifyTime = user.verifyTime;
            vip = user.vip;
        }
    }

    public UserSettingInfo getSettingInfo() {
        return settingInfo;
    }

    /**
     * The setting's notify flags are copied onto the user.
     */
    public void setSettingInfo(UserSettingInfo settingInfo) {
        this.settingInfo = settingInfo;
        // A null setting is stored but leaves replyNotify and likeNotify unchanged.
        if (settingInfo != null) {
            replyNotify = settingInfo.isReplyNotify();
            likeNotify = settingInfo.isLikeNotify();
        }
    }

    public long getSecondaryId() {
        return secondaryId;
    }

    public void setSecondaryId(long secondaryId) {
        this.secondaryId = secondaryId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isLegacyAccount() {
        return legacyAccount;
    }

    public void setLegacyAccount(boolean legacyAccount) {
        this.legacyAccount = legacyAccount;
    }

    public int getNickNameCount() {
        return nickNameCount;
    }

    public void setNickNameCount(int nickNameCount) {
        this.nickNameCount = nickNameCount;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getExamScore() {
        return examScore;
    }

    public boolean hasExam() {
        // A positive examTime means an exam result is recorded; hasPassedExam looks only at the
        // score.
        return examTime > 0;
    }

    public boolean hasPassedExam() {
        // The pass mark is 60 inclusive: score 60 passes, 59 does not.
        return examScore >= 60;
    }

    public boolean isExamPassed() {
        return hasPassedExam();
    }

    /**
     * 答题分数更新，只对本人生效
     */
    public void updateScore(long uuid, int score, long time) {
        // A score for another uuid is ignored. For example, with uuid 7, updateScore(8, 90, t)
        // leaves examScore and examTime as they were.
        if (uuid == this.uuid) {
            examScore = score;
            examTime = time;
        }
    }
}
