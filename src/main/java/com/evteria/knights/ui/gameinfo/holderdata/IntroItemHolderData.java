/*
 * Copies the intro-related fields of a GameInfoData into a flat object for the intro row, and can
 * be written to a Parcel. fromGameInfo is the path that fills it. The public no-argument
 * constructor leaves every field null or 0, and nothing in the class changes the fields
 * afterwards. The Parcel constructor reads the fields back in exactly the order writeToParcel
 * writes them.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.helper.SupportHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro row of the game page and the detail pop view: intro text, tags, supports and the
 * version, size, editor tip, publish time, developer, publisher and feature rows.
 */
public class IntroItemHolderData extends BaseHolderData implements Parcelable {
    private String intro;
    private ArrayList<GameInfoData.Tag> tags;
    private List<SupportHelper.SupportRes> supports;
    private String shortDesc;
    private String version;
    private long size;
    private String editorTip;
    private long publishTime;
    private long developerId;
    private String developerName;
    private long publisherId;
    private String publisherName;
    private String feature;

    public IntroItemHolderData() {
    }

    /**
     * Returns null unless the game info is valid.
     */
    public static IntroItemHolderData fromGameInfo(GameInfoData gameInfo) {
        if (!GameInfoData.isValid(gameInfo)) {
            return null;
        }
        IntroItemHolderData holderData = new IntroItemHolderData();
        holderData.intro = gameInfo.getIntroduction();
        // The tag and support lists are stored as the getters return them; no copy is made here.
        holderData.tags = gameInfo.getTags();
        holderData.supports = gameInfo.getSupports();
        holderData.shortDesc = gameInfo.getShortDesc();
        holderData.version = gameInfo.getVersionName();
        holderData.size = gameInfo.getApkSize();
        holderData.editorTip = gameInfo.getEditorTip();
        // publishTime takes the game's update time, publisherName its display name and feature its
        // change log, so the field names differ from their sources.
        holderData.publishTime = gameInfo.getUpdateTime();
        holderData.developerId = gameInfo.getDeveloperId();
        holderData.developerName = gameInfo.getDeveloperName();
        holderData.publisherId = gameInfo.getPublisherId();
        holderData.publisherName = gameInfo.getPublisherDisplayName();
        holderData.feature = gameInfo.getChangeLog();
        return holderData;
    }

    public String getIntro() {
        return intro;
    }

    public ArrayList<GameInfoData.Tag> getTags() {
        return tags;
    }

    public List<SupportHelper.SupportRes> getSupports() {
        return supports;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }

    public String getEditorTip() {
        return editorTip;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getDeveloperId() {
        return developerId;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getFeature() {
        return feature;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.intro);
        // writeTypedList writes each element through its own writeToParcel, and a null list is
        // written so that createTypedArrayList reads it back as null.
        dest.writeTypedList(this.tags);
        dest.writeTypedList(this.supports);
        dest.writeString(this.shortDesc);
        dest.writeString(this.version);
        dest.writeLong(this.size);
        dest.writeString(this.editorTip);
        dest.writeLong(this.publishTime);
        dest.writeLong(this.developerId);
        dest.writeString(this.developerName);
        dest.writeLong(this.publisherId);
        dest.writeString(this.publisherName);
        dest.writeString(this.feature);
    }

    protected IntroItemHolderData(Parcel in) {
        this.intro = in.readString();
        this.tags = in.createTypedArrayList(GameInfoData.Tag.CREATOR);
        // supports comes back as an ArrayList even if it was another List type when written.
        this.supports = in.createTypedArrayList(SupportHelper.SupportRes.CREATOR);
        this.shortDesc = in.readString();
        this.version = in.readString();
        // Longs and strings are read in the write order; swapping any two lines here or in
        // writeToParcel shifts every later field.
        this.size = in.readLong();
        this.editorTip = in.readString();
        this.publishTime = in.readLong();
        this.developerId = in.readLong();
        this.developerName = in.readString();
        this.publisherId = in.readLong();
        this.publisherName = in.readString();
        this.feature = in.readString();
    }

    public static final Creator<IntroItemHolderData> CREATOR = new Creator<IntroItemHolderData>() {
        @Override
        public IntroItemHolderData createFromParcel(Parcel source) {
            return new IntroItemHolderData(source);
        }

        @Override
        public IntroItemHolderData[] newArray(int size) {
            return new IntroItemHolderData[size];
        }
    };
}
