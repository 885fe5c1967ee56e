/*
 * Base for frame layouts that take report data from the host BaseActivity when built. They call
 * reportStay when they detach after more than 500 ms attached. Subclasses override reportStay and
 * may override isReportEnabled to turn off both steps.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.model.ShareInfo;
import com.evteria.knights.report.OriginModel;

public abstract class BaseFrameLayout extends FrameLayout {
    protected OriginModel originModel;
    protected String packageName;
    protected String channel;
    private long attachTime;

    public BaseFrameLayout(Context context) {
        super(context);
        initOrigin();
    }

    public BaseFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOrigin();
    }

    /**
     * Runs from the constructors, so an isReportEnabled override runs before the subclass's own
     * fields are initialized. packageName takes the page's trace value. Outside a BaseActivity all
     * three fields stay null.
     */
    private void initOrigin(){
        if(isReportEnabled() && getContext() instanceof BaseActivity){
            ShareInfo data = ((BaseActivity)getContext()).getPageData(false);
            packageName = data.trace;
            channel = data.channel;
            originModel = data.origin;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachTime = System.currentTimeMillis();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An attach of 300 ms gives no report; 800 ms calls reportStay.
        if(isReportEnabled() && (System.currentTimeMillis() - attachTime) > 500){
            reportStay();
        }
    }

    protected void reportStay(){}

    protected boolean isReportEnabled(){
        return true;
    }
}
