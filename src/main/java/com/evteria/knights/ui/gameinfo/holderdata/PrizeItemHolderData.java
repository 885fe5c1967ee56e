/*
 * Turns a game's developer award text into a list of tags that can travel through a Parcel.
 * fromGameInfo splits the text on semicolons and keeps the non-empty pieces. It returns null when
 * the game is invalid, the developer info or award text is missing, or no tag remains.
 */
package com.evteria.knights.ui.gameinfo.holderdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.ui.gameinfo.data.GameDeveloperInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import java.util.ArrayList;
import java.util.List;

public class PrizeItemHolderData extends BaseHolderData implements Parcelable {
    private List<String> tags;

    public PrizeItemHolderData() {
    }

    public static PrizeItemHolderData fromGameInfo(GameInfoData gameInfo) {
        PrizeItemHolderData holderData = null;
        if (GameInfoData.isValid(gameInfo)) {
            GameDeveloperInfo developerInfo = gameInfo.getDeveloperInfo();
            if (developerInfo != null && !TextUtils.isEmpty(developerInfo.getAwardInfo())) {
                holderData = new PrizeItemHolderData();
                // Example: "A;;B;" splits into "A", "" and "B", since String.split drops trailing
                // empty pieces; the loop below then skips the empty one, giving tags A and B.
                String[] split = developerInfo.getAwardInfo().split(";");
                holderData.tags = new ArrayList<>();
                String[] parts = split;
                int length = split.length;

                for (int i = 0; i < length; ++i) {
                    String tag = parts[i];
                    if (!TextUtils.isEmpty(tag)) {
                        holderData.tags.add(tag);
                    }
                }

                // Text made only of separators, such as ";;", leaves the list empty, so no holder
                // data is returned.
                if (holderData.tags.isEmpty()) {
                    holderData = null;
                }
            }
        }

        return holderData;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Written as a string list and read back by createStringArrayList in the Parcel
        // constructor.
        dest.writeStringList(this.tags);
    }

    protected PrizeItemHolderData(Parcel in) {
        this.tags = in.createStringArrayList();
    }

    public static final Creator<PrizeItemHolderData> CREATOR = new Creator<PrizeItemHolderData>() {
        @Override
        public PrizeItemHolderData createFromParcel(Parcel source) {
            return new PrizeItemHolderData(source);
        }

        @Override
        public PrizeItemHolderData[] newArray(int size) {
            return new PrizeItemHolderData[size];
        }
    };
}
