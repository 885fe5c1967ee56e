/*
 * Builds the query string for a "knights" event from page context, an origin chain, compose
 * key/value pairs, a URL and a trace, and hands the report to ReportManager2 to submit or cancel.
 * Callers fill a KnightsReportBuilder, and build copies its ReportData field by field into a new
 * report through applyRequest, which also sets initialized. send then refuses an uninitialised
 * report whenever strictCreate is on. buildQuery reads shared state from ReportManager2,
 * CommonParams and DIndexManager, Base64-encodes the origin and compose payloads when encryption
 * is enabled, and adds a time-based token pair; the body is always null.
 */
package com.evteria.knights.report;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.report.util.Base64Codec;
import com.evteria.knights.report.util.ReportUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnightsReport extends BaseReport implements Parcelable {

    /**
     * Turned into JSON and sent as the origin parameter; when null, the parameter is left out.
     */
    private OriginModel origin;
    private String pageSource;
    private String pageSourceId;
    private String pageReferrer;
    private String from;                    // parent view
    private String fromId;
    private String curPage;                 // cur view
    private String curPageId;
    private ReportType type;
    private String trace;
    /**
     * The key/value pairs are sent together as one compose parameter that holds a JSON array.
     */
    private ArrayList<ComposeModel> compose;
    private String url;
    /**
     * Set only by applyRequest and restored from a Parcel; send checks it under strictCreate.
     */
    boolean initialized = false;

    public KnightsReport() {

    }

    /**
     * Order must match the Parcel constructor field for field. type is written last, so an
     * unparcelled report keeps the type it was built with.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.origin, flags);
        dest.writeString(pageSource);
        dest.writeString(pageSourceId);
        dest.writeString(pageReferrer);
        dest.writeString(from);
        dest.writeString(fromId);
        dest.writeString(curPage);
        dest.writeString(curPageId);
        dest.writeTypedList(compose);
        dest.writeString(trace);
        dest.writeString(url);
        dest.writeByte(this.initialized ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field must be read in the same position that writeToParcel writes it, so any new field
     * has to be added at the same place in both methods.
     */
    protected KnightsReport(Parcel in) {
        this.origin = in.readParcelable(OriginModel.class.getClassLoader());
        this.pageSource = in.readString();
        this.pageSourceId = in.readString();
        this.pageReferrer = in.readString();
        this.from = in.readString();
        this.fromId = in.readString();
        this.curPage = in.readString();
        this.curPageId = in.readString();
        this.compose = in.createTypedArrayList(ComposeModel.CREATOR);
        this.trace = in.readString();
        this.url = in.readString();
        this.initialized = in.readByte() != 0;
        this.type = (ReportType) in.readSerializable();
    }


    public static final Creator<KnightsReport> CREATOR = new Creator<KnightsReport>() {
        @Override
        public KnightsReport createFromParcel(Parcel source) {return new KnightsReport(source);}

        @Override
        public KnightsReport[] newArray(int size) {return new KnightsReport[size];}
    };

    @Override
    String buildBody(Context context) {
        // All data for this report travels in the query string.
        return null;
    }

    @Override
    String buildQuery(Context context) {
        // Each parameter is appended with a trailing "&". Only the final dindex has none, so the
        // string does not end with a separator.
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("ac=").append("knights").append("&");
            // A report that never went through applyRequest gets STATISTICS here, and the field
            // keeps that value afterwards.
            if (this.type == null) {
                this.type = ReportType.STATISTICS;
            }
            builder.append("type=").append(this.type.toString()).append("&");
            if (this.origin != null) {
                JSONObject jsonObject = this.origin.toJson();
                if (jsonObject != null) {
                    String originJson = jsonObject.toString();
                    // With encryption on, the origin JSON is encoded as UTF-8, then Base64, then
                    // URL-encoded; otherwise the raw JSON is URL-encoded. If toJson returns null,
                    // the parameter is dropped.
                    if (ReportManager2.getInstance().isEncryptEnabled()) {
                        builder.append("origin=")
                                .append(URLEncoder.encode(Base64Codec.encode(originJson.getBytes("UTF-8")),
                                        "UTF-8"))
                                .append(
                                        "&");
                    } else {
                        builder.append("origin=").append(URLEncoder.encode(originJson, "UTF-8")).append("&");
                    }
                }
            }

            // For the four page fields, an empty value or the literal string "null" is treated as
            // absent and skipped.
            if (!TextUtils.isEmpty(from) && !TextUtils.equals("null", from)) {
                builder.append("from=").append(URLEncoder.encode(from, "UTF-8")).append("&");
            }

            if (!TextUtils.isEmpty(fromId) && !TextUtils.equals("null", fromId)) {
                builder.append("fromId=").append(URLEncoder.encode(fromId, "UTF-8")).append("&");
            }

            if (!TextUtils.isEmpty(curPage) && !TextUtils.equals("null", curPage)) {
                builder.append("curPage=").append(URLEncoder.encode(curPage, "UTF-8")).append("&");
            }

            if (!TextUtils.isEmpty(curPageId) && !TextUtils.equals("null", curPageId)) {
                builder.append("curPageId=").append(URLEncoder.encode(curPageId, "UTF-8")).append("&");
            }

            // trace and url are sent whenever they are non-empty, without the "null" string check
            // used for the page fields.
            if (!TextUtils.isEmpty(trace)) {
                builder.append("trace=").append(URLEncoder.encode(trace, "UTF-8")).append("&");
            }

            if (!TextUtils.isEmpty(url)) {
                // The url is Base64-encoded before URL encoding whatever the encryption setting,
                // starting from the bytes of the platform default charset.
                builder.append("url=")
                        .append(URLEncoder.encode(Base64Codec.encode(url.getBytes()), "UTf-8"))
                        .append("&");
            }

            // The network type value is joined with "" to make it a string before encoding.
            builder.append("wifi=")
                    .append(URLEncoder.encode(ReportUtil.getNetworkType(context) + "", "UTF-8"))
                    .append("&");

            // The common parameters are inserted verbatim in the middle of the string.
            builder.append(CommonParams.getInstance().toQueryString(false));

            String cid = ReportManager2.getInstance().getCid();
            if (!TextUtils.isEmpty(cid)) {
                // The cid is appended without URL encoding, unlike fromApp below.
                builder.append("cid=").append(cid).append("&");
            }

            String fromApp = ReportManager2.getInstance().getFromApp();
            if (!TextUtils.isEmpty(fromApp)) {
                builder.append("fromApp=").append(URLEncoder.encode(fromApp, "UTF-8")).append("&");
            }

            // composeJson runs only when the list has entries, so its null return for an empty
            // list never reaches this line.
            if (!ReportUtil.isEmpty(compose)) {
                builder.append("compose=").append(URLEncoder.encode(composeJson(), "UTF-8")).append("&");
            }

            // The same millisecond timestamp string feeds both token generation and the tm
            // parameter, so the two always agree.
            String tm = Calendar.getInstance().getTimeInMillis() + "";
            String[] token = ReportUtil.generateToken(CommonParams.getInstance().uuid, tm, "knights");
            // When no token comes back, pp1 and pp2 are left out but tm is still sent.
            if (token != null && token.length > 0) {
                builder.append("pp1=").append(token[0]).append("&");
                builder.append("pp2=").append(token[1]).append("&");
            }
            builder.append("tm=").append(tm).append("&");
            builder.append("dindex=").append(DIndexManager.getInstance().nextKIndex());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Copies every builder field into the report, and a null type becomes STATISTICS. The request
     * must be non-null because its fields are read directly.
     */
    public void applyRequest(ReportData request) {
        if (request.type == null) {
            this.type = ReportType.STATISTICS;
        } else {
            this.type = request.type;
        }
        this.from = request.from;
        this.fromId = request.fromId;
        this.curPage = request.curPage;
        this.curPageId = request.curPageId;
        this.trace = request.trace;
        this.origin = request.origin;
        this.compose = request.compose;
        this.url = request.url;

        this.initialized = true;
    }

    @Override
    public void send() {
        // With strictCreate on, a report made with the public constructor and sent without
        // applyRequest throws instead of being submitted.
        if (ReportManager2.getInstance().strictCreate && !this.initialized) {
            throw new IllegalArgumentException("have not call create method");
        }
        ReportManager2.getInstance().submit(this);
    }

    /**
     * Entries whose toJson returns null are skipped, so the array can be shorter than the list.
     * With encryption on, the array text is Base64-encoded from UTF-8 bytes, and buildQuery
     * URL-encodes the result either way.
     */
    private String composeJson() throws UnsupportedEncodingException {
        String ret = null;
        if (ReportUtil.isEmpty(compose)) {
            return null;
        } else {
            JSONArray jsonArray = new JSONArray();
            for (ComposeModel model : compose) {
                JSONObject jsonObject = model.toJson();
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
            if (ReportManager2.getInstance().isEncryptEnabled()) {
                ret = Base64Codec.encode(jsonArray.toString().getBytes("UTF-8"));
            } else {
                ret = jsonArray.toString();
            }
        }
        return ret;
    }

    @Override
    public void cancel() {
        ReportManager2.getInstance().cancel(this);
    }

    /**
     * Each setter writes into one shared ReportData and returns the builder for chaining. build
     * makes a fresh report on each call, but reports from the same builder share its compose list
     * and origin objects.
     */
    public static class KnightsReportBuilder {

        ReportData request;

        public KnightsReportBuilder() {
            request = new ReportData();
        }

        public KnightsReportBuilder from(String from) {
            request.from = from;
            return this;
        }

        public KnightsReportBuilder fromId(String fromId) {
            request.fromId = fromId;
            return this;
        }

        public KnightsReportBuilder curPage(String curPage) {
            request.curPage = curPage;
            return this;
        }

        public KnightsReportBuilder curPageId(String curPageId) {
            request.curPageId = curPageId;
            return this;
        }

        public KnightsReportBuilder type(ReportType type) {
            request.type = type;
            return this;
        }

        /**
         * Pairs are kept in call order, and duplicate keys are kept too.
         */
        public KnightsReportBuilder addCompose(String key, String value) {
            if (request.compose == null) {
                request.compose = new ArrayList<>();
            }
            request.compose.add(new ComposeModel(key, value));
            return this;
        }

        public KnightsReportBuilder trace(String trace) {
            request.trace = trace;
            return this;
        }

        public KnightsReportBuilder origin(OriginModel originModel) {
            request.origin = originModel;
            return this;
        }

        public KnightsReportBuilder url(String url) {
            request.url = url;
            return this;
        }

        public KnightsReport build() {
            KnightsReport report = new KnightsReport();
            report.applyRequest(this.request);
            return report;
        }
    }

}
