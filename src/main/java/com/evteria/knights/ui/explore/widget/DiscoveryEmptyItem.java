/*
 * Fills a gap in a list with a plain block: bind sets the view's height from the EmptyItem's row
 * value and its background colour from its column value, creating full-width layout params when
 * none exist yet.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evteria.knights.ui.explore.model.EmptyItem;

public class DiscoveryEmptyItem extends FrameLayout {
    private EmptyItem data;

    public DiscoveryEmptyItem(Context context) {
        super(context);
    }

    public void bind(EmptyItem data, int position) {
        this.data = data;
        // A null item leaves the previous height and colour in place.
        if (this.data != null) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.data.getRow());
            } else {
                layoutParams.height = data.getRow();
            }
            setLayoutParams(layoutParams);
            setBackgroundColor(this.data.getColumn());
        }
    }

}
