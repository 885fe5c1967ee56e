/*
 * Builds the query string for a "milink_monitor" event from a command, service code, mns code and
 * transmission value, plus shared device parameters, and hands the report to ReportManager2 to
 * submit or cancel. A MilinkMonitorReportBuilder fills a ReportData, and build copies those four
 * fields into a new report through applyRequest. That call also marks the report initialized, so
 * send passes the strictCreate check. buildQuery adds the cid and fromApp from ReportManager2, a
 * value from DIndexManager.nextMIndex and the CommonParams output, and ends with a token pair and
 * the timestamp; the body is always null.
 */
package com.evteria.knights.report;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evteria.knights.report.util.ReportUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

public class MilinkMonitorReport extends BaseReport implements Parcelable {

    private String command;
    private String channelName;
    private String sessionTag;
    private String routeTag;
    private String serviceCode;
    private String mnsCode;
    private String transmission;
    /**
     * Set only by applyRequest. It is not parcelled, so a report rebuilt from a Parcel starts as
     * false.
     */
    boolean initialized = false;

    MilinkMonitorReport() {}

    @Override
    String buildBody(Context context) {
        // All data for this report travels in the query string.
        return null;
    }

    @Override
    String buildQuery(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            // Each parameter ends with "&" except the final tm.
            builder.append("ac=").append("milink_monitor").append("&");

            // command is URL encoded like the other values.
            if (!TextUtils.isEmpty(command)) {
                builder.append("command=").append(URLEncoder.encode(command, "UTF-8")).append("&");
            }

            // Each optional value is skipped when null or empty; otherwise it is URL-encoded as
            // UTF-8.
            if (!TextUtils.isEmpty(serviceCode)) {
                builder.append("serviceCode=")
                        .append(URLEncoder.encode(serviceCode, "UTF-8"))
                        .append("&");
            }

            if (!TextUtils.isEmpty(mnsCode)) {
                builder.append("mnsCode=")
                        .append(URLEncoder.encode(mnsCode, "UTF-8"))
                        .append("&");
            }

            if (!TextUtils.isEmpty(transmission)) {
                builder.append("transmission=")
                        .append(URLEncoder.encode(transmission, "UTF-8"))
                        .append("&");
            }

            String cid = ReportManager2.getInstance().getCid();
            if (!TextUtils.isEmpty(cid)) {
                // The cid goes in without URL encoding, unlike the other values.
                builder.append("cid=").append(cid).append("&");
            }

            builder.append("wifi=")
                    .append(URLEncoder.encode(ReportUtil.getNetworkType(context) + "", "UTF-8"))
                    .append("&");

            String fromApp = ReportManager2.getInstance().getFromApp();
            if (!TextUtils.isEmpty(fromApp)) {
                builder.append("fromApp=")
                        .append(URLEncoder.encode(fromApp, "UTF-8"))
                        .append("&");
            }

            // Here dindex comes before the common parameters and is followed by "&", while
            // KnightsReport puts its dindex last.
            builder.append("dindex=").append(DIndexManager.getInstance().nextMIndex()).append("&");

            // The common parameters are inserted verbatim.
            builder.append(CommonParams.getInstance().toQueryString(false));

            // One millisecond timestamp string feeds both the token and the tm parameter; pp1 and
            // pp2 are left out when no token comes back.
            String tm = Calendar.getInstance().getTimeInMillis() + "";
            String[] token = ReportUtil.generateToken(CommonParams.getInstance().uuid, tm, "milink_monitor");
            if (token != null && token.length > 0) {
                builder.append("pp1=").append(token[0]).append("&");
                builder.append("pp2=").append(token[1]).append("&");
            }

            builder.append("tm=").append(tm);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Copies only the four fields the builder sets. The request must be non-null.
     */
    public void applyRequest(ReportData request) {
        this.command = request.command;
        this.serviceCode = request.serviceCode;
        this.mnsCode = request.mnsCode;
        this.transmission = request.transmission;
        initialized = true;
    }

    @Override
    public void send() {
        // With strictCreate on, a report that skipped applyRequest throws instead of being
        // submitted.
        if (ReportManager2.getInstance().strictCreate && !initialized) {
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
        // Seven strings in a fixed order, which the Parcel constructor must read back in the same
        // order.
        dest.writeString(this.command);
        dest.writeString(this.channelName);
        dest.writeString(this.sessionTag);
        dest.writeString(this.routeTag);
        dest.writeString(this.serviceCode);
        dest.writeString(this.mnsCode);
        dest.writeString(this.transmission);
    }

    MilinkMonitorReport(Parcel in) {
        this.command = in.readString();
        this.channelName = in.readString();
        this.sessionTag = in.readString();
        this.routeTag = in.readString();
        this.serviceCode = in.readString();
        this.mnsCode = in.readString();
        this.transmission = in.readString();
    }

    public static final Parcelable.Creator<MilinkMonitorReport> CREATOR = new Parcelable.Creator<MilinkMonitorReport>() {
        @Override
        public MilinkMonitorReport createFromParcel(Parcel source) {return new MilinkMonitorReport(source);}

        @Override
        public MilinkMonitorReport[] newArray(int size) {return new MilinkMonitorReport[size];}
    };

    /**
     * Setters write into one ReportData and return the builder for chaining. Each build call makes
     * a fresh report from the current values.
     */
    public static class MilinkMonitorReportBuilder {

        ReportData request;

        public MilinkMonitorReportBuilder() {
            request = new ReportData();
        }

        public MilinkMonitorReportBuilder command(String command) {
            this.request.command = command;
            return this;
        }

        public MilinkMonitorReportBuilder serviceCode(String serviceCode) {
            this.request.serviceCode = serviceCode;
            return this;
        }

        public MilinkMonitorReportBuilder mnsCode(String mnsCode) {
            this.request.mnsCode = mnsCode;
            return this;
        }

        public MilinkMonitorReportBuilder transmission(String transmission) {
            this.request.transmission = transmission;
            return this;
        }

        public MilinkMonitorReport build() {
            MilinkMonitorReport report = new MilinkMonitorReport();
            report.applyRequest(this.request);
            return report;
        }
    }
}
