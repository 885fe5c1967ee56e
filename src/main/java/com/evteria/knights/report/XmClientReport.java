/*
 * Builds the query string for an "xm_client" report. The builder gathers fields into a ReportData,
 * and build copies them in with initFrom, which also marks the report initialized so send passes
 * ReportManager2's checkCreated check. buildQuery appends ac, origin, client, detail,
 * targetUserId, extend, cid, wifi, fromApp, dindex, the CommonParams fields, pp1 and pp2, and
 * finally tm, in that order; buildBody returns null. The report can also travel in a Parcel.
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

import org.json.JSONObject;

/**
 * Built(xm_client) data model for XmClientReport
 */
public class XmClientReport extends BaseReport implements Parcelable {
    /**
     * Only client, channel, scene, pageId, detail, targetUserId and origin go through the parcel;
     * extend and initialized are not written.
     */
    private String client; // client名称
    private String channel;
    private String scene;
    private String pageId;
    private String detail;
    private String targetUserId;
    private OriginModel origin;
    private JSONObject extend = null;
    /**
     * This subclass's own flag. send checks it instead of BaseReport.created, which no code in
     * this class sets.
     */
    boolean initialized = false;  // create 标记

    XmClientReport() {
    }

    /**
     * Read order must match writeToParcel field for field. A copy made from a parcel has no extend
     * and has initialized false, so its send() throws when checkCreated is on.
     */
    XmClientReport(Parcel parcel) {
        this.client = parcel.readString();
        this.channel = parcel.readString();
        this.scene = parcel.readString();
        this.pageId = parcel.readString();
        this.detail = parcel.readString();
        this.targetUserId = parcel.readString();
        this.origin = parcel.readParcelable(OriginModel.class.getClassLoader());
    }

    @Override
    String buildBody(Context context) {
        return null;
    }

    @Override
    String buildQuery(Context context) {
        // If encoding throws, appending stops and the partial string is returned, possibly without
        // tm.
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("ac=").append("xm_client").append("&");
            // 构建来源
            if (this.origin != null) {
                // When encryption is on, the origin JSON is Base64-encoded and then URL-encoded.
                // Otherwise the JSON is URL-encoded directly; for example, {"a":1} becomes
                // origin=%7B%22a%22%3A1%7D&.
                JSONObject originJson = origin.toJson();
                if (originJson != null) {
                    String originStr = originJson.toString();
                    if (ReportManager2.getInstance().isEncryptEnabled()) {
                        sb.append("origin=").append(URLEncoder.encode(Base64Codec.encode(originStr.getBytes("UTF-8")), "UTF-8")).append("&");
                    } else {
                        sb.append("origin=").append(URLEncoder.encode(originStr, "UTF-8")).append("&");
                    }
                }
            }
            if (!TextUtils.isEmpty(client)) {
                // client is URL-encoded; cid is appended without URL-encoding, so it must already
                // be query-safe.
                sb.append("client=").append(URLEncoder.encode(client, "UTF-8")).append("&");
            }
            if (!TextUtils.isEmpty(detail)) {
                sb.append("detail=").append(URLEncoder.encode(detail, "UTF-8")).append("&");
            }
            if (!TextUtils.isEmpty(targetUserId)) {
                sb.append("targetUserId=").append(URLEncoder.encode(targetUserId, "UTF-8")).append("&");
            }
            // extend is always Base64-encoded, whatever isEncryptEnabled returns.
            if (this.extend != null) {  // 这个字段暂不支持明文上传
                sb.append("extend=").append(URLEncoder.encode(Base64Codec.encode(extend.toString().getBytes("UTF-8")), "UTF-8")).append("&");
            }
            String cid = ReportManager2.getInstance().getCid();
            if (!TextUtils.isEmpty(cid)) {
                sb.append("cid=").append(cid).append("&");
            }
            // The network type from ReportUtil is turned into a string before it is encoded.
            sb.append("wifi=").append(URLEncoder.encode("" + ReportUtil.getNetworkType(context), "UTF-8")).append("&");

            String fromApp = ReportManager2.getInstance().getFromApp();
            if (!TextUtils.isEmpty(fromApp)) {
                sb.append("fromApp=").append(URLEncoder.encode(fromApp, "UTF-8")).append("&");
            }

            // Every build takes a new x counter value, so building the same report twice sends two
            // different dindex values.
            sb.append("dindex=").append(DIndexManager.getInstance().nextXIndex()).append("&");

            // The CommonParams part ends with its own "&", so the next parameter is appended
            // directly; its values are added unencoded.
            sb.append(CommonParams.getInstance().toQueryString(false)); // 拼接common param

            // One timestamp is used both for the token and as the final tm parameter, so the two
            // always match.
            String tm = "" + Calendar.getInstance().getTimeInMillis();
            String[] token = ReportUtil.generateToken(CommonParams.getInstance().uuid, tm, "xm_client");
            // The token comes from the common uuid, tm and the action name. A null or empty result
            // leaves out pp1 and pp2.
            if (token != null && token.length > 0) {
                sb.append("pp1=").append(token[0]).append("&");
                sb.append("pp2=").append(token[1]).append("&");
            }
            sb.append("tm=").append(tm);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Fields are assigned from data. This also marks initialized, so send() passes the check.
     */
    public void initFrom(ReportData data) {
        // data must be non-null. origin and extend point to the same objects as data, so changes
        // made to those objects later also show here.
        this.client = data.client;
        this.detail = data.detail;
        this.targetUserId = data.targetUserId;
        this.origin = data.origin;
        this.extend = data.extend;
        this.initialized = true;
    }

    @Override
    public void send() {
        if (ReportManager2.getInstance().checkCreated) {
            if (!initialized) {
                throw new IllegalArgumentException("have not call create method");
            }
        }
        ReportManager2.getInstance().send(this);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.client);
        dest.writeString(this.channel);
        dest.writeString(this.scene);
        dest.writeString(this.pageId);
        dest.writeString(this.detail);
        dest.writeString(this.targetUserId);
        dest.writeParcelable(this.origin, flags);
    }

    /**
     * Parcelable needs CREATOR; it rebuilds a report with the Parcel constructor, reading fields
     * in the same order they were written.
     */
    public static final Parcelable.Creator<XmClientReport> CREATOR =
            new Parcelable.Creator<XmClientReport>() {
                public XmClientReport createFromParcel(Parcel in) {
                    return new XmClientReport(in);
                }

                public XmClientReport[] newArray(int size) {
                    return new XmClientReport[size];
                }
            };

    /**
     * Turned into a number by contentTypeToJson.
     */
    public enum ContentType {
        VIDEO,
    }

    public static class XmClientReportBuilder {
        ReportData data;

        public XmClientReportBuilder() {
            data = new ReportData();
        }

        public XmClientReportBuilder setClient(String client) {
            data.client = client;
            return this;
        }

        public XmClientReportBuilder setDetail(String detail) {
            data.detail = detail;
            return this;
        }

        public XmClientReportBuilder setTargetUserId(String targetUserId) {
            data.targetUserId = targetUserId;
            return this;
        }

        public XmClientReportBuilder setOrigin(OriginModel model) {
            data.origin = model;
            return this;
        }

        public XmClientReportBuilder setExtend(JSONObject extend) {
            data.extend = extend;
            return this;
        }

        /**
         * Each call returns a new report filled from the builder's current data, so calling build
         * twice gives two separate reports.
         */
        public XmClientReport build() {
            XmClientReport xmClientReport = new XmClientReport();
            xmClientReport.initFrom(data);
            return xmClientReport;
        }
    }

    /**
     * Writes the enum's ordinal under "type"; for example, VIDEO is ordinal 0, giving {"type":0},
     * which can be passed to setExtend. A null contentType returns null. Reordering the enum
     * constants changes the numbers sent.
     */
    public static JSONObject contentTypeToJson(ContentType contentType) {
        JSONObject extendJson = null;
        if (contentType != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", contentType.ordinal());
                extendJson = json;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return extendJson;
    }
}
