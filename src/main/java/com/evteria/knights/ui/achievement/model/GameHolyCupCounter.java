/*
 * Per-game summary of holy cup counts, converted from the protobuf GameHolyCupCounter and passed
 * around as a Parcelable. fromProto copies the game, parses the game's JSON payload into
 * GameInfoData, and spreads two lists of typed counters into five fixed fields each: one set from
 * the counter list and one from the all-count list. Only cup types 1 to 5 are recognised.
 * writeToParcel writes the game and twelve counts in a fixed order that the Parcel constructor
 * reads back in the same order.
 */
package com.evteria.knights.ui.achievement.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.push.data.GameInfo;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHolyCupCounter implements Parcelable {
    protected GameInfo gameInfo;
    protected GameInfoData gameInfoData;
    /**
     * Copied directly from the message's total and gain counts, with no check against the per-type
     * fields.
     */
    protected int totalCount;
    protected int gainCount;
    /**
     * Filled by cup type from the counter list. A type missing from the list leaves its field at
     * 0.
     */
    protected int cup5Count;
    protected int cup4Count;
    protected int cup1Count;
    protected int cup2Count;
    protected int cup3Count;
    /**
     * Filled by cup type from the all-count list, in the same way as the fields above.
     */
    protected int cup5TotalCount;
    protected int cup4TotalCount;
    protected int cup1TotalCount;
    protected int cup2TotalCount;
    protected int cup3TotalCount;

    public static GameHolyCupCounter fromProto(HonorProto.GameHolyCupCounter gameHolyCupCounter) {
        if (gameHolyCupCounter != null) {
            GameHolyCupCounter data = new GameHolyCupCounter();
            data.gameInfo = GameInfo.fromProto(gameHolyCupCounter.getGame());
            // A JSON parse failure does not abort the conversion: gameInfoData stays null, the
            // stack trace is printed, and the counts are still copied. The result can still pass
            // isValid, because that check only looks at gameInfo.
            try {
                JSONObject jsonPart = new JSONObject(gameHolyCupCounter.getGame().getJsonData());
                data.gameInfoData = GameInfoData.parse(jsonPart);
            } catch (JSONException e) {
                data.gameInfoData = null;
                e.printStackTrace();
            }
            data.totalCount = gameHolyCupCounter.getTotalCnt();
            data.gainCount = gameHolyCupCounter.getGainCnt();
            if (gameHolyCupCounter.getCounterList() != null) {
                // Example: the entries (type 2, count 3), (type 7, count 1), (type 2, count 5)
                // give a cup2Count of 5, because a later entry for the same type overwrites an
                // earlier one. Type 7 matches no case and is dropped, and the other four fields
                // stay 0.
                for (HonorProto.HolyCupCounter counter : gameHolyCupCounter.getCounterList()) {
                    switch (counter.getCupType()) {
                        case 1:
                            data.cup1Count = counter.getCount();
                            break;

                        case 2:
                            data.cup2Count = counter.getCount();
                            break;

                        case 3:
                            data.cup3Count = counter.getCount();
                            break;

                        case 4:
                            data.cup4Count = counter.getCount();
                            break;

                        case 5:
                            data.cup5Count = counter.getCount();
                            break;
                    }
                }
            }

            if (gameHolyCupCounter.getAllCountList() != null) {
                for (HonorProto.HolyCupCounter counter  : gameHolyCupCounter.getAllCountList()) {
                    switch (counter.getCupType()) {
                        case 1:
                            data.cup1TotalCount = counter.getCount();
                            break;

                        case 2:
                            data.cup2TotalCount = counter.getCount();
                            break;

                        case 3:
                            data.cup3TotalCount = counter.getCount();
                            break;

                        case 4:
                            data.cup4TotalCount = counter.getCount();
                            break;

                        case 5:
                            data.cup5TotalCount = counter.getCount();
                            break;
                    }
                }
            }

            // Counts alone are not enough: without a GameInfo the whole conversion returns null.
            if (isValid(data)) {
                return data;
            }
        }
        return null;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getGainCount() {
        return gainCount;
    }

    public GameInfoData getGameInfoData() {
        return gameInfoData;
    }

    public int getCup5Count() {
        return cup5Count;
    }

    public int getCup4Count() {
        return cup4Count;
    }

    public int getCup1Count() {
        return cup1Count;
    }

    public int getCup2Count() {
        return cup2Count;
    }

    public int getCup3Count() {
        return cup3Count;
    }

    public int getCup5TotalCount() {
        return cup5TotalCount;
    }

    public int getCup4TotalCount() {
        return cup4TotalCount;
    }

    public int getCup1TotalCount() {
        return cup1TotalCount;
    }

    public int getCup2TotalCount() {
        return cup2TotalCount;
    }

    public int getCup3TotalCount() {
        return cup3TotalCount;
    }

    public static boolean isValid(GameHolyCupCounter data) {
        return data != null
                && data.getGameInfo() != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is gameInfo, totalCount, gainCount, then the per-type counts for types 5, 4,
        // 1, 2, 3, and the totals in the same type order. Every count is an int, so writing two of
        // them in a different order from the reads would swap their values without any error.
        dest.writeParcelable(this.gameInfo, flags);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.gainCount);
        dest.writeInt(this.cup5Count);
        dest.writeInt(this.cup4Count);
        dest.writeInt(this.cup1Count);
        dest.writeInt(this.cup2Count);
        dest.writeInt(this.cup3Count);
        dest.writeInt(this.cup5TotalCount);
        dest.writeInt(this.cup4TotalCount);
        dest.writeInt(this.cup1TotalCount);
        dest.writeInt(this.cup2TotalCount);
        dest.writeInt(this.cup3TotalCount);
    }

    public GameHolyCupCounter() {
    }

    protected GameHolyCupCounter(Parcel in) {
        // Reads must match writeToParcel field for field. For example, the third int read is
        // cup5Count because cup5Count is the third int written.
        this.gameInfo = in.readParcelable(GameInfo.class.getClassLoader());
        this.totalCount = in.readInt();
        this.gainCount = in.readInt();
        this.cup5Count = in.readInt();
        this.cup4Count = in.readInt();
        this.cup1Count = in.readInt();
        this.cup2Count = in.readInt();
        this.cup3Count = in.readInt();
        this.cup5TotalCount = in.readInt();
        this.cup4TotalCount = in.readInt();
        this.cup1TotalCount = in.readInt();
        this.cup2TotalCount = in.readInt();
        this.cup3TotalCount = in.readInt();
    }

    public static final Parcelable.Creator<GameHolyCupCounter> CREATOR = new Parcelable.Creator<GameHolyCupCounter>() {
        @Override
        public GameHolyCupCounter createFromParcel(Parcel source) {
            return new GameHolyCupCounter(source);
        }

        @Override
        public GameHolyCupCounter[] newArray(int size) {
            return new GameHolyCupCounter[size];
        }
    };
}
