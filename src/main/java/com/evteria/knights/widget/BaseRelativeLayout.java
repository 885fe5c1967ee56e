/*
 * Base for relative layouts that read the page origin from the host BaseActivity at construction
 * and call reportStay when detached after more than 500 ms attached. Subclasses supply reportStay
 * and can disable both steps by overriding isReportEnabled.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.report.OriginModel;

public abstract class BaseRelativeLayout extends RelativeLayout {
    protected OriginModel originModel;
    private long attachTime;

    public BaseRelativeLayout(Context context) {
        super(context);
        initOrigin();
    }

    public BaseRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOrigin();
    }

    private void initOrigin(){
        // Runs during construction, before any subclass field is set, so an isReportEnabled
        // override must not depend on them; a non-BaseActivity context leaves originModel null.
        if(isReportEnabled() && getContext() instanceof BaseActivity){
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
        // Compares against the time of the most recent attach: a 200 ms stay gives no call, a 2000
        // ms stay calls reportStay.
        if(isReportEnabled() && (System.currentTimeMillis() - attachTime) > 500){
            reportStay();
        }
    }

    protected void reportStay(){}

    protected boolean isReportEnabled(){
        return true;
    }
}
