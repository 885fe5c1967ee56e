/*
 * Packages per-app usage durations into a JSON request body tagged "gamecenter_v2_game_duration",
 * and lets the report and its builder be written to a Parcel. A Builder adds GameDurationModel
 * entries to the report's list, and build marks the report created through applyRequest. buildBody
 * later turns each model into a JSON object inside a "data" array, adds a dindex value and the
 * common parameters, and returns the text. No query string is produced, so all data travels in the
 * body, and only the model list goes into a Parcel.
 */
package com.evteria.knights.report;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evteria.knights.report.util.ReportUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameDurationReport extends BaseReport implements Parcelable {

    /**
     * Null until the first addModel call; buildBody treats null and empty alike and sends an empty
     * "data" array.
     */
    private ArrayList<GameDurationModel> models;

    /**
     * Private, so a report comes only from the Builder or from the Parcel constructor.
     */
    private GameDurationReport() {}


    @Override
    String buildBody(Context context) {
        String body;
        // Any Throwable while building, whether from JSON or from the shared singletons, is caught
        // and turns the whole result into null rather than a partial body.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ac", "gamecenter_v2_game_duration");

            JSONArray jsonArray = new JSONArray();
            if (!ReportUtil.isEmpty(models)) {
                // Models are serialised in list order. A null entry throws inside this loop, and
                // the catch below turns the whole body into null.
                for (GameDurationModel source : models) {
                    JSONObject jo = source.toJson();
                    jsonArray.put(jo);
                }
            }

            jsonObject.put("data", jsonArray);
            // A value is taken from DIndexManager.nextGIndex on every buildBody call, not once per
            // report.
            jsonObject.put("dindex", DIndexManager.getInstance().nextGIndex());

            // The common parameters are merged into the same object after the report's own keys.
            CommonParams.getInstance().fillJson(jsonObject);
            body = jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            body = null;
        }
        return body;
    }

    @Override
    String buildQuery(Context context) {
        // This report puts nothing in the query string.
        return null;
    }

    public void applyRequest(ReportData request) {
        // The argument is ignored, and build passes null; the only effect is setting the inherited
        // created flag.
        created = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the model list is parcelled, and the Parcel constructor below must read it back the
        // same way.
        dest.writeTypedList(this.models);
    }

    protected GameDurationReport(Parcel in) {
        this.models = in.createTypedArrayList(GameDurationModel.CREATOR);
    }

    public static final Parcelable.Creator<GameDurationReport> CREATOR = new Parcelable.Creator<GameDurationReport>() {
        @Override
        public GameDurationReport createFromParcel(Parcel source) {return new GameDurationReport(source);}

        @Override
        public GameDurationReport[] newArray(int size) {return new GameDurationReport[size];}
    };

    public static class Builder implements Parcelable {

        GameDurationReport report;

        /**
         * Each Builder owns a single report and changes it in place, so calling build twice
         * returns the same object.
         */
        public Builder() {
            report = new GameDurationReport();
        }

        /**
         * Models are kept in call order, duplicates included.
         */
        public Builder addModel(GameDurationModel model) {
            if (report.models == null) {
                report.models = new ArrayList<>();
            }
            report.models.add(model);
            return this;
        }

        public GameDurationReport build() {
            report.applyRequest(null);
            return report;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Builder parcels only its report, which in turn writes only its model list.
            dest.writeParcelable(this.report, flags);
        }

        protected Builder(Parcel in) {
            this.report = in.readParcelable(GameDurationReport.class.getClassLoader());
        }

        public static final Parcelable.Creator<Builder> CREATOR = new Parcelable.Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {return new Builder(source);}

            @Override
            public Builder[] newArray(int size) {return new Builder[size];}
        };
    }

    /**
     * One app's usage record. The duration and the three timestamps are passed through unchanged,
     * and no unit is applied to them here.
     */
    public static class GameDurationModel implements Parcelable {
        private String packageName;
        private long duration;

        private long lastTs;
        private long lastUseTs;
        private long firstTs;

        /**
         * The parameter order is duration, lastUseTs, firstTs, lastTs, which differs from the
         * field order, so callers must follow the parameters rather than the fields.
         */
        public GameDurationModel(String packageName,
                long duration,
                long lastUseTs,
                long firstTs,
                long lastTs) {
            this.packageName = packageName;
            this.duration = duration;
            this.lastTs = lastTs;
            this.lastUseTs = lastUseTs;
            this.firstTs = firstTs;
        }

        /**
         * A null packageName leaves out the package_name key, because JSONObject.put with null
         * removes the mapping. Any failure returns null.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("package_name", packageName);
                jsonObject.put("duration", duration);
                jsonObject.put("last_use_ts", lastUseTs);
                jsonObject.put("last_ts", lastTs);
                jsonObject.put("first_ts", firstTs);
            } catch (Throwable e) {
                e.printStackTrace();
                jsonObject = null;
            }
            return jsonObject;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in constructor parameter order, and the Parcel constructor reads the values
            // back in exactly this order.
            dest.writeString(this.packageName);
            dest.writeLong(this.duration);
            dest.writeLong(this.lastUseTs);
            dest.writeLong(this.firstTs);
            dest.writeLong(this.lastTs);
        }

        protected GameDurationModel(Parcel in) {
            this.packageName = in.readString();
            this.duration = in.readLong();
            this.lastUseTs = in.readLong();
            this.firstTs = in.readLong();
            this.lastTs = in.readLong();
        }

        public static final Creator<GameDurationModel> CREATOR = new Creator<GameDurationModel>() {
            @Override
            public GameDurationModel createFromParcel(Parcel source) {return new GameDurationModel(source);}

            @Override
            public GameDurationModel[] newArray(int size) {return new GameDurationModel[size];}
        };
    }
}
