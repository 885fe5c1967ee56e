/*
 * Carries a titled item with a type code, a selected flag, a score, a count and a screenshot list,
 * and can travel through a Parcel. Both public constructors set only the title fields, type and
 * selected; score, count and items come from the setters. The getFormatted methods pass the title
 * or subtitle through ImageUrlBuilder.buildThumbnailUrlBySize with size 6 or 8.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.util.ImageUrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class PreviewHolderData extends BaseHolderData implements Parcelable {
    public static final Creator<PreviewHolderData> CREATOR = new Creator<PreviewHolderData>() {
        @Override
        public PreviewHolderData createFromParcel(Parcel source) {
            return new PreviewHolderData(source);
        }

        @Override
        public PreviewHolderData[] newArray(int size) {
            return new PreviewHolderData[size];
        }
    };
    private String title;
    private String subtitle;
    private int type;
    private boolean selected;
    private int score;
    private int count;
    /**
     * Package-private, unlike the other fields; the Parcel constructor always fills it with a
     * fresh list, while the public constructors leave it null until setItems.
     */
    List<GameInfoData.ScreenShot> items;

    protected PreviewHolderData(Parcel in) {
        this.type = in.readInt();
        this.selected = in.readByte() != 0;
        this.title = in.readString();
        this.subtitle = in.readString();
        this.score = in.readInt();
        this.count = in.readInt();
        this.items = new ArrayList<>();
        // Reads the screenshots with that class's loader, matching the writeList call at the end
        // of writeToParcel.
        in.readList(this.items, GameInfoData.ScreenShot.class.getClassLoader());
    }

    public PreviewHolderData(String title, int type, boolean selected) {
        // These defaults are replaced by the type and selected arguments a few lines below.
        this.type = 1;
        this.selected = false;
        this.title = title;
        this.type = type;
        this.selected = selected;
    }

    public PreviewHolderData(String title, String subtitle, int type, boolean selected) {
        this.type = 1;
        this.selected = false;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.selected = selected;
    }

    /**
     * True only when the type code is 1, as set through a constructor or read from a Parcel.
     */
    public boolean isTypeOne() {
        return this.type == 1;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Returns the same value as getFormattedTitle.
     */
    public String getDisplayTitle() {
        return this.getFormattedTitle();
    }

    public String getFormattedTitle() {
        return ImageUrlBuilder.buildThumbnailUrlBySize(6, this.title);
    }

    public String getFormattedContent() {
        return ImageUrlBuilder.buildThumbnailUrlBySize(8, this.title);
    }

    public String getFormattedSubtitle() {
        return ImageUrlBuilder.buildThumbnailUrlBySize(6, this.subtitle);
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<GameInfoData.ScreenShot> items) {
        this.items = items;
    }

    public int getScore() {
        return this.score;
    }

    public int getCount() {
        return this.count;
    }

    public List<GameInfoData.ScreenShot> getItems() {
        return this.items;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Same field order as the Parcel constructor reads; selected travels as one byte, 1 for
        // true and 0 for false.
        dest.writeInt(this.type);
        dest.writeByte(this.selected ? (byte) 1 : 0);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.score);
        dest.writeInt(this.count);
        dest.writeList(this.items);
    }
}
