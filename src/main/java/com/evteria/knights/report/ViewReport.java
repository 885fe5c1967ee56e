/*
 * Builds a JSON request body for a "knights_view" page-view event from the current page, its id, a
 * trace, a position and an origin chain, together with shared device parameters, and hands the
 * report to ReportManager2 to submit or cancel. ViewReportBuilder collects values in a ReportData,
 * and build copies them into a new report through applyRequest. applyRequest also sets initialized
 * for the strictCreate check in send. Unlike KnightsReport, the data goes in the body and
 * buildQuery returns null. String values are URL-encoded even though they sit inside JSON, while
 * the origin is embedded as a nested object.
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
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewReport extends BaseReport implements Parcelable {

    private String clientTag;
    private String deviceTag;
    private String sourceTag;
    private String curPage;                 // cur view
    private String curPageId;
    private String trace;
    private OriginModel origin;
    /**
     * Set only by applyRequest. It is not parcelled, so a report rebuilt from a Parcel starts as
     * false.
     */
    boolean initialized = false;
    private String position;

    ViewReport() {}

    @Override
    String buildBody(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ac", "knights_view");

            if (!TextUtils.isEmpty(curPage)) {
                // A curPage that starts with "http" is replaced by its Base64 form, and the field
                // itself is overwritten, so the change stays in the report and in any later
                // parcel.
                if (curPage.startsWith("http") || curPage.startsWith("https")) {
                    curPage = Base64Codec.encode(curPage.getBytes("UTF-8"));
                }
                jsonObject.put("curPage", URLEncoder.encode(curPage, "UTF-8"));
            }

            if (!TextUtils.isEmpty(curPageId)) {
                jsonObject.put("curPageId", URLEncoder.encode(curPageId, "UTF-8"));
            }

            if (!TextUtils.isEmpty(trace)) {
                jsonObject.put("trace", URLEncoder.encode(trace, "UTF-8"));
            }

            String cid = ReportManager2.getInstance().getCid();
            if (!TextUtils.isEmpty(cid)) {
                jsonObject.put("cid", URLEncoder.encode(cid, "UTF-8"));
            }

            if(!TextUtils.isEmpty(position)) {
                jsonObject.put("position", URLEncoder.encode(position, "UTF-8"));
            }

            if (origin != null) {
                JSONObject jo = origin.toJson();
                if (jo != null) {
                    // The origin goes in as a nested JSON object, never Base64-encoded, and is
                    // left out when toJson returns null.
                    jsonObject.put("origin", jo);
                }
            }

            jsonObject.put("wifi",
                    URLEncoder.encode(ReportUtil.getNetworkType(context) + "", "UTF-8"));

            String fromApp = ReportManager2.getInstance().getFromApp();
            if (!TextUtils.isEmpty(fromApp)) {
                jsonObject.put("fromApp", URLEncoder.encode(fromApp, "UTF-8"));
            }

            // A value is taken from DIndexManager.nextVIndex on every buildBody call, before the
            // common parameters are merged in.
            jsonObject.put("dindex", DIndexManager.getInstance().nextVIndex());
            CommonParams.getInstance().fillJson(jsonObject);

            String tm = Calendar.getInstance().getTimeInMillis() + "";
            String[] token = ReportUtil.generateToken(CommonParams.getInstance().uuid, tm, "knights_view");

            // pp1 and pp2 are left out when no token comes back, and tm is added in both cases.
            if (token != null && token.length > 0) {
                jsonObject.put("pp1", token[0]);
                jsonObject.put("pp2", token[1]);
            }
            jsonObject.put("tm", tm);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    String buildQuery(Context context) {
        return null;
    }

    /**
     * Copies four builder fields and marks the report initialized. The request must be non-null.
     */
    public void applyRequest(ReportData request) {
        this.trace = request.trace;
        this.curPage = request.curPage;
        this.curPageId = request.curPageId;
        this.origin = request.origin;
        this.initialized = true;
    }

    @Override
    public void send() {
        // With strictCreate on, a report that skipped applyRequest throws instead of being
        // submitted.
        if (ReportManager2.getInstance().strictCreate && !this.initialized) {
            throw new IllegalArgumentException("have not call create method");
        }
        ReportManager2.getInstance().submit(this);
    }

    @Override
    public void cancel() {
        ReportManager2.getInstance().cancel(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The origin is written last, and the Parcel constructor reads every value back in this
        // same order.
        dest.writeString(this.clientTag);
        dest.writeString(this.deviceTag);
        dest.writeString(this.sourceTag);
        dest.writeString(this.curPage);
        dest.writeString(this.curPageId);
        dest.writeString(this.trace);
        dest.writeString(this.position);
        dest.writeParcelable(this.origin, flags);
    }

    ViewReport(Parcel in) {
        this.clientTag = in.readString();
        this.deviceTag = in.readString();
        this.sourceTag = in.readString();
        this.curPage = in.readString();
        this.curPageId = in.readString();
        this.trace = in.readString();
        this.position = in.readString();
        this.origin = in.readParcelable(OriginModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ViewReport> CREATOR = new Parcelable.Creator<ViewReport>() {
        @Override
        public ViewReport createFromParcel(Parcel source) {return new ViewReport(source);}

        @Override
        public ViewReport[] newArray(int size) {return new ViewReport[size];}
    };

    /**
     * Setters write into one ReportData and return the builder for chaining. Each build call makes
     * a new report, but reports from the same builder share the same origin object.
     */
    public static class ViewReportBuilder {

        ReportData request;

        public ViewReportBuilder() {
            request = new ReportData();
        }

        public ViewReportBuilder curPage(String curPage) {
            request.curPage = curPage;
            return this;
        }

        public ViewReportBuilder curPageId(String curPageId) {
            request.curPageId = curPageId;
            return this;
        }

        public ViewReportBuilder trace(String trace) {
            request.trace = trace;
            return this;
        }

        public ViewReportBuilder origin(OriginModel originModel) {
            request.origin = originModel;
            return this;
        }

        public ViewReport build() {
            ViewReport report = new ViewReport();
            report.applyRequest(this.request);
            return report;
        }
    }
}
