/*
 * Collects the page context a fragment needs for reporting and sends one report event. fillFrom
 * copies the from page, from id, compound params and inherited origin out of the hosting
 * activity's ReportParams. It then builds an origin for that activity, with the chain of ancestor
 * fragments nested under it, and merges the two. report sends those values together with the
 * current page's name, id and tag from the PageInfoProvider, so fillFrom has to run first or the
 * inherited fields go out as null.
 */
package com.evteria.knights;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.report.KnightsReport;
import com.evteria.knights.report.OriginModel;
import com.evteria.knights.report.OriginModelUtils;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PageReporter extends BaseContext {
    private BaseFragment fragment;
    protected OriginModel origin;//带由上级页面传递过来的origin
    private PageInfoProvider source;
    protected String fromId;//上级页面的id
    protected String pageName;//fromPage
    protected String trace;
    protected HashMap<String, String> extraParams;//复合字段
    /**
     * Ancestor fragments' page ids and names, nearest first; the list is created only when the
     * fragment has a parent.
     */
    private ArrayList<ChildOriginModel> parentOrigins;

    public PageReporter(Context context, PageInfoProvider source, BaseFragment fragment) {
        super(context);
        this.source = source;
        this.fragment = fragment;
    }

    public OriginModel getOrigin() {
        return origin;
    }

    public void fillFrom(Activity activity) {
        // Only a BaseActivity carries ReportParams; for any other activity, or null, every field
        // is left as it was.
        if (activity != null && activity instanceof BaseActivity) {
            ReportParams reportParams = ((BaseActivity) activity).getPageHelper();
            if (reportParams != null) {
                pageName = reportParams.getPageName();
                if (!TextUtils.isEmpty(pageName)) {
                    // Shortens each occurrence, e.g. "MainActivity" becomes "MainAct".
                    pageName = pageName.replace("Activity", "Act");
                }
                fromId = reportParams.getFromId();
                extraParams = reportParams.getExtraParams();//继承上级复合字段
                origin = reportParams.getOrigin();
                OriginModel originModel = new OriginModel();//本Fragment所在Activity的页面信息
                originModel.pageName = reportParams.getSourceName();
                originModel.pageId = reportParams.getDescriptor();
                originModel.trace = reportParams.getTrace();
                // Each ancestor is cast to BaseFragment, so every fragment in the parent chain
                // must be one, and fragment itself must not be null.
                BaseFragment parentFragment = (BaseFragment) fragment.getParentFragment();
                if (parentFragment != null) {
                    parentOrigins = new ArrayList<>();
                }
                while (parentFragment != null) {
                    ChildOriginModel childOriginModel = new ChildOriginModel();
                    childOriginModel.pageId = parentFragment.getPageId();
                    childOriginModel.pageName = parentFragment.getPageName();
                    parentOrigins.add(childOriginModel);
                    parentFragment = (BaseFragment) parentFragment.getParentFragment();
                }
                if (!AppUtils.isListEmpty(parentOrigins)) {
                    // 由最外层的Fragment开始串成链
                    ChildOriginModel childOriginModel = null;
                    // Walks from the last element, the outermost fragment, inward: with parents
                    // [B, A] where A is outermost, A becomes originModel.child and B becomes
                    // A.child, giving the chain activity, then A, then B.
                    for (int i = parentOrigins.size() - 1; i >= 0; i--) {
                        if (childOriginModel == null) {
                            childOriginModel = parentOrigins.get(i);
                            originModel.child = childOriginModel;
                        } else {
                            childOriginModel.child = parentOrigins.get(i);
                            childOriginModel = childOriginModel.child;
                        }
                    }
                }
                origin = OriginModelUtils.chainOrigin(origin, originModel, null, null);//合并origin
            }
        }
    }

    protected void report() {
        KnightsReport.KnightsReportBuilder builder = new KnightsReport.KnightsReportBuilder().from(pageName)
                .fromId(fromId).curPage(source.getPageName()).curPageId(source.getPageId())
                .url(source.getPageTag()).trace(trace).origin(origin);
        // Each compound entry is added as its own compose field; a null or empty map adds none.
        if (extraParams != null && !extraParams.isEmpty()) {
            Set<Map.Entry<String, String>> entries = extraParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                builder.addCompose(entry.getKey(), entry.getValue());
            }
        }
        builder.build().send();
    }
}
