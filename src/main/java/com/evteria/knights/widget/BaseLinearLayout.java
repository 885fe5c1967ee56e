/*
 * Base for linear layouts that take the page origin from the host BaseActivity when built and call
 * reportStay on detach after more than 500 ms attached. Subclasses override reportStay and may
 * turn both steps off through isReportEnabled.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.report.OriginModel;

public abstract class BaseLinearLayout extends LinearLayout {
    protected OriginModel originModel;
    private long attachTime;

    public BaseLinearLayout(Context context) {
        super(context);
        initOrigin();
    }

    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOrigin();
    }

    private void initOrigin(){
        if(isReportEnabled() && getContext() instanceof BaseActivity){
            // Called from the constructors, so an isReportEnabled override cannot rely on subclass
            // fields yet; outside a BaseActivity originModel stays null.
            originModel = ((BaseActivity)getContext()).getPageData(false).origin;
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
        // The time since the last attach must exceed 500 ms: 499 ms gives no call, 501 ms does.
        if(isReportEnabled() && (System.currentTimeMillis() - attachTime) > 500){
            reportStay();
        }
    }

    protected void reportStay(){}

    protected boolean isReportEnabled(){
        return true;
    }
}
