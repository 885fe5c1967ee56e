/*
 * Starts activities from a context and, when reporting is requested, first attaches the source tag
 * and the current page's report data to the intent. startActivity is the reporting form; a caller
 * opts out by passing reportPage false or by setting the intent extra is_knights_intent to false.
 * A null context or intent is only logged, and launch exceptions are caught and printed.
 */
package com.evteria.knights.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.ShareInfo;

public class LaunchUtils {
    /**
     * @param reportPage 是否需要上报页面信息
     */
    public static void startActivityWithReport(Context context, Intent intent, boolean reportPage) {
        if (intent != null && context != null) {

            // Defaults to true, so intents without this extra are reported.
            boolean isKnightIntent = intent.getBooleanExtra("is_knights_intent", true);
            if (reportPage && isKnightIntent) {
                String rprtFromApp = intent.getStringExtra("com.evteria.knights.rprt_from_app");
                // A source tag the caller already set is kept; "knights" is filled in only when
                // the tag is missing or empty.
                if(TextUtils.isEmpty(rprtFromApp)){
                    intent.putExtra("com.evteria.knights.rprt_from_app", "knights");
                }

                if (context instanceof BaseActivity) {
                    // Extends an existing pass-through bundle rather than replacing it; its
                    // report_activity_layer flag, true by default, is passed to getPageData.
                    Bundle extras = intent.getBundleExtra("bundle_key_pass_through");
                    if (extras == null) {
                        extras = new Bundle();
                    }

                    boolean hasReportActivity = extras.getBoolean("report_activity_layer", true);
                    ShareInfo shareInfo = ((BaseActivity) context).getPageData(hasReportActivity);
                    // When there is no page data, the bundle is not put back, so a newly created
                    // bundle is dropped.
                    if (shareInfo != null) {
                        extras.putString("report_auto_from", shareInfo.from);
                        extras.putString("report_fromid", shareInfo.fromId);
                        extras.putString("report_cid", shareInfo.cid);
                        extras.putSerializable("report_compose", shareInfo.compose);
                        extras.putParcelable("report_origin", shareInfo.origin);
                        intent.putExtra("bundle_key_pass_through", extras);
                    }
                } else {
                    LogFacade.debug("LaunchUtils", "context not instanceof BaseActivity");
                }
            }

            try {
                // Failures such as a missing target activity are printed and not passed to the
                // caller.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       else
        {
            Log.e("LaunchUtils","intent is null or context is null");
        }
    }


    public static void startActivity(Context context, Intent intent) {
        startActivityWithReport(context, intent, true);
    }
}
