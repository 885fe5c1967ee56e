/*
 * Collects the header data of a game info page: names, icon and avatar URLs, developer and
 * country, subscribe text and count, and a score with its label. fromGameInfo fills it from a
 * GameInfoData, choosing among several sources for the developer line and for the score.
 * getSubscribeText then colors the online-time part of the stored subscribe text. The object can
 * also travel through a Parcel.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.data.GameDeveloperInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.data.GameSubscribeInfo;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TextFormatter;

public class TitleItemHolderData extends BaseHolderData implements Parcelable {
    public static final Creator<TitleItemHolderData> CREATOR = new Creator<TitleItemHolderData>() {
        @Override
        public TitleItemHolderData createFromParcel(Parcel source) {
            return new TitleItemHolderData(source);
        }

        @Override
        public TitleItemHolderData[] newArray(int size) {
            return new TitleItemHolderData[size];
        }
    };
    private long gameId;
    private String avatarUrl;
    private String iconUrl;
    private String displayName;
    private String englishName;
    private String countryFlagUrl;
    private String countryOrRegion;
    private String developer;
    private long developerId;
    // 预约和数量
    private boolean subscribed = false;
    private String subscribeText;
    /**
     * Range within subscribeText to color: the start is where the online time was found, or -1
     * when indexOf did not find it, and the end is the start plus the online time's length.
     */
    private int subscribeSpanStart;
    private int subscribeSpanEnd;
    private int subscribeCount;
    private String scoreText;
    /**
     * True when scoreText holds the rating score, false when it holds the user score or no score
     * was set.
     */
    private boolean officialScore;
    private String scoreLabel;
    /**
     * User count given to setScoreRank; it feeds the player score label.
     */
    private int scoreRank;

    public TitleItemHolderData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Both start with gameId, iconUrl and
     * avatarUrl.
     */
    protected TitleItemHolderData(Parcel in) {
        this.gameId = in.readLong();
        this.iconUrl = in.readString();
        this.avatarUrl = in.readString();
        this.displayName = in.readString();
        this.englishName = in.readString();
        this.countryFlagUrl = in.readString();
        this.countryOrRegion = in.readString();
        this.developer = in.readString();
        this.developerId = in.readLong();
        this.subscribed = in.readByte() != 0;
        this.subscribeText = in.readString();
        this.subscribeSpanStart = in.readInt();
        this.subscribeSpanEnd = in.readInt();
        this.subscribeCount = in.readInt();
        this.scoreText = in.readString();
        this.officialScore = in.readByte() != 0;
        this.scoreLabel = in.readString();
        this.scoreRank = in.readInt();
    }

    /**
     * Returns null for invalid game info; otherwise always returns an object, with fields left at
     * their defaults where the source is missing.
     */
    public static TitleItemHolderData fromGameInfo(GameInfoData gameInfo) {
        TitleItemHolderData holderData = null;
        if (!GameInfoData.isValid(gameInfo)) {
            return null;
        }
        holderData = new TitleItemHolderData();
        holderData.gameId = gameInfo.getGameId();
        // iconUrl holds a size-3 thumbnail URL built from the icon.
        holderData.iconUrl = ImageUrlBuilder.buildThumbnailUrlBySize(3, gameInfo.getIcon());
        holderData.avatarUrl = gameInfo.getCornerIcon(220);
        holderData.displayName = gameInfo.getDisplayName();
        holderData.englishName = gameInfo.getEnglishName();
        GameDeveloperInfo developerInfo = gameInfo.getDeveloperInfo();
        if (developerInfo != null) {
            // countryFlagUrl is set only when a country icon exists, and stays null otherwise.
            if (!TextUtils.isEmpty(developerInfo.getFlag())) {
                holderData.countryFlagUrl = ImageUrlBuilder.buildThumbnailUrlBySize(7, developerInfo.getFlag());
            }
            holderData.countryOrRegion = developerInfo.getCountryOrRegion();

            // Non-empty product info fills the developer line, so the publisher fallback below is
            // skipped.
            if (!TextUtils.isEmpty(developerInfo.getProductInfo())) {
                holderData.developer = developerInfo.getProductInfo();
            }

        }
        // The developer name is tried first, and the publisher name is used only when it is empty.
        String publisherName = gameInfo.getDeveloperName();   // 开发商
        if (TextUtils.isEmpty(publisherName)) {
            publisherName = gameInfo.getPublisherName();
        }
        // without a developer id the name is shown with a "developer:" prefix
        if (TextUtils.isEmpty(holderData.developer) && !TextUtils.isEmpty(publisherName)) {
            // developerId is stored only on this path, so it stays 0 whenever product info filled
            // the developer line.
            holderData.developerId = gameInfo.getDeveloperId();
            if (holderData.developerId > 0) {
                holderData.developer = publisherName;
            } else {
                holderData.developer = TextFormatter.getAppString(R.string.gameinfo_developer) + TextFormatter.getAppString(R.string.colon) + publisherName;
            }
        }

        GameSubscribeInfo subscribeInfo = gameInfo.getSubscribeInfo();   // 预约信息
        if (subscribeInfo != null) {
            // subscribed is read only when subscribe info exists; the text, range and count are
            // set only for a subscribed game with a non-empty online time, and subscribeText stays
            // null otherwise.
            holderData.subscribed = gameInfo.isSubscribed();
            if (holderData.subscribed && !TextUtils.isEmpty(subscribeInfo.getOnlineTime())) {
                holderData.subscribeText = TextFormatter.formatResString(R.string.game_subscribe_online_time, new Object[]{subscribeInfo.getOnlineTime()});
                // Example: if the formatted text is "Online: XYZ" and the online time is "XYZ",
                // indexOf gives 8 and the end is 8 + 3 = 11; if formatting left the time out,
                // indexOf gives -1.
                holderData.subscribeSpanStart = holderData.subscribeText.indexOf(subscribeInfo.getOnlineTime());
                holderData.subscribeSpanEnd = holderData.subscribeSpanStart + subscribeInfo.getOnlineTime().length();
                holderData.subscribeCount = subscribeInfo.getSubscribeCount();
            }
        }

        if (!TextUtils.isEmpty(gameInfo.getRatingScore())) {
            holderData.officialScore = true;
            holderData.scoreText = gameInfo.getRatingScore();
            holderData.scoreLabel = TextFormatter.getAppString(R.string.gameinfo_official_score);
        }
        // A non-empty user score replaces any rating score set above, so the user score wins when
        // both exist.
        if (!TextUtils.isEmpty(gameInfo.getUserScore())) {
            holderData.officialScore = false;
            holderData.scoreText = gameInfo.getUserScore();
            holderData.scoreRank = gameInfo.getUserCount();
            // officialScore is already false here, so setScoreRank rebuilds scoreLabel as the
            // player score label.
            holderData.setScoreRank(holderData.scoreRank);
        }
        return holderData;
    }

    public long getGameId() {
        return gameId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEnglishName() {
        return englishName;
    }


    public String getCountryFlagUrl() {
        return countryFlagUrl;
    }

    public String getCountryOrRegion() {
        return countryOrRegion;
    }

    public String getDeveloper() {
        return developer;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public CharSequence getSubscribeText() {
        CharSequence text = this.subscribeText;
        // When the online time was not found, the text comes back uncolored.
        if (this.subscribeSpanStart != -1) {
            text = TextFormatter.colorText(this.subscribeText, this.subscribeSpanStart, this.subscribeSpanEnd, R.color.color_ff6253);
        }

        return text;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public String getScoreText() {
        return scoreText;
    }

    public boolean isOfficialScore() {
        return officialScore;
    }

    public String getScoreLabel() {
        return scoreLabel;
    }

    public long getDeveloperId() {
        return this.developerId;
    }

    /**
     * The label changes only for a user score; with an official score only the stored rank
     * changes. A rank of 0 or less puts an empty string in the label instead of a formatted count.
     */
    public void setScoreRank(int scoreRank) {
        this.scoreRank = scoreRank;
        if (!this.officialScore) {
            this.scoreLabel = TextFormatter.formatResString(R.string.gameinfo_player_score, new Object[]{scoreRank > 0 ? TextFormatter.formatCount(scoreRank) : ""});
        }

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gameId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.displayName);
        dest.writeString(this.englishName);
        dest.writeString(this.countryFlagUrl);
        dest.writeString(this.countryOrRegion);
        dest.writeString(this.developer);
        dest.writeLong(this.developerId);
        dest.writeByte(this.subscribed ? (byte) 1 : 0);
        dest.writeString(this.subscribeText);
        dest.writeInt(this.subscribeSpanStart);
        dest.writeInt(this.subscribeSpanEnd);
        dest.writeInt(this.subscribeCount);
        dest.writeString(this.scoreText);
        dest.writeByte((byte) (this.officialScore ? 1 : 0));
        dest.writeString(this.scoreLabel);
        dest.writeInt(this.scoreRank);
    }
}
