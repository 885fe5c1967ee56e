/*
 * Acts as a blank spacer row whose background colour and height come from an EmptyItem; null input
 * leaves the view as it is.
 */
package com.evteria.knights.ui.homepage.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evteria.knights.ui.homepage.feed.EmptyItem;

public class HomePageVideoEmptyItem extends FrameLayout {


    public HomePageVideoEmptyItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public void bindData(EmptyItem emptyItem) {
        if (emptyItem != null) {
            setBackgroundColor(emptyItem.getBackgroundColor());
            // Assumes the view already has layout params from its parent; setting them back
            // requests a layout at the new height.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = emptyItem.getHeight();
            setLayoutParams(layoutParams);
        }
    }
}
