/*
 * Holds the reporting context an activity received from the page that opened it, and turns it into
 * report events and share data. parseIntent reads the from page, from id, trace, origin and
 * compound params out of the pass-through bundle of the launching Intent, appending any child
 * origin with its position. buildModel and report combine these inherited values with the current
 * page's own name, id, headers and origin from the PageTrackable provider, and PageReporter reads
 * them back through the getters.
 */
package com.evteria.knights;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.KnightsReport;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ReportParams extends BaseContext {
    private String pageName;//fromPage
    private String fromId;//上级页面的id
    private OriginModel origin;
    private String trace;
    private HashMap<String, String> extraParams;//复合字段
    private PageTrackable provider;

    public ReportParams(Context context, PageTrackable provider) {
        super(context);
        this.provider = provider;
    }

    public void parseIntent(Intent intent) {
        if (intent != null) {
            // With a null Intent or no pass-through bundle, every inherited field stays null.
            Bundle bundle = intent.getBundleExtra("bundle_key_pass_through");
            if (bundle != null) {
                pageName = bundle.getString("report_auto_from");
                if (!TextUtils.isEmpty(pageName)) {
                    // Shortens each occurrence, e.g. "DetailActivity" becomes "DetailAct".
                    pageName = pageName.replace("Activity", "Act");
                }
                fromId = bundle.getString("report_fromid");
                String posStr = bundle.getString("report_position");
                trace = bundle.getString("report_trace");
                origin = bundle.getParcelable("report_origin");
                // The stored value must be a HashMap of strings, or this cast throws.
                extraParams = (HashMap<String, String>) bundle.getSerializable("report_compose");

                ChildOriginModel childOriginModel = bundle.getParcelable("report_child_origin");
                // The position string is read only for this merge; without a child origin it goes
                // unused.
                if (childOriginModel != null) {
                    origin = OriginModelUtils.appendChild(origin, childOriginModel, posStr, null);//合并origin
                }
            }
        }
    }

    public ShareInfo buildModel(boolean currentTypeOnly) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.from = provider.getPageName();
        shareInfo.fromId = provider.getPageId();
        shareInfo.compose = provider.getHeaders();

        // With nothing inherited the share origin is just the current page's; otherwise the
        // current page's origin is chained onto the inherited one.
        if (origin == null) {
            shareInfo.origin = provider.getOriginModel(currentTypeOnly);
        } else {
            OriginModel child = provider.getOriginModel(currentTypeOnly);
            shareInfo.origin = OriginModelUtils.chainOrigin(origin, child, null, null);
        }

        return shareInfo;
    }

    protected void report() {
        // The url here is the provider's referrer, whereas PageReporter sends a page tag.
        KnightsReport.KnightsReportBuilder builder = new KnightsReport.KnightsReportBuilder().from(pageName)
                .fromId(fromId).curPage(provider.getPageName()).curPageId(provider.getPageId())
                .url(provider.getPageReferrer()).origin(origin).trace(trace);
        if (extraParams != null && !extraParams.isEmpty()) {
            Set<Map.Entry<String, String>> entries = extraParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                builder.addCompose(entry.getKey(), entry.getValue());
            }
        }
        builder.build().send();
    }

    public String getPageName() {
        return pageName;
    }

    public String getFromId() {
        return fromId;
    }

    public OriginModel getOrigin() {
        return origin;
    }

    public String getTrace() {
        return trace;
    }

    public String getSourceName() {
        return provider.getPageName();
    }

    /**
     * PageReporter uses this value as the activity's pageId in the origin it builds for a
     * fragment.
     */
    @Override
    public String getDescriptor() {
        return provider.getPageId();
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }
}
