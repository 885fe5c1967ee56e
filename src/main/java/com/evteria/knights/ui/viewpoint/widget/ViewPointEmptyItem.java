/*
 * Spacer row of a given height and color, used between viewpoints in the feed, with mask support
 * inherited from BaseShadeFrameLayout.
 */
package com.evteria.knights.ui.viewpoint.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.viewpoint.model.ViewpointEmptyState;

public class ViewPointEmptyItem extends BaseShadeFrameLayout {

    private ViewpointEmptyState emptyData;

    public ViewPointEmptyItem(@NonNull Context context) {
        super(context);
    }

    public ViewPointEmptyItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        maskView = findViewById(R.id.mask);
    }

    public void bind(ViewpointEmptyState data) {
        if (data != null) {
            // Layout and background change only when the height or color differs from the last
            // bound data, so rebinding the same divider does no work.
            if (emptyData == null
                    || emptyData.getHeight() != data.getHeight()
                    || emptyData.getColor() != data.getColor()) {
                this.emptyData = data;
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // A view that has no parent yet may have no layout params. In that case,
                // full-width params with the given height are created.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, data.getHeight());
                } else {
                    layoutParams.height = data.getHeight();
                }

                setLayoutParams(layoutParams);
                setBackgroundColor(data.getColor());
            }
        }
    }

    @Override
    public String getViewId() {
        // This row has no view id, so null is returned.
        return null;
    }
}
