/*
 * Sizes and colors a full-width spacer from a PlaceholderItem, reusing the existing layout params
 * when present and creating match-parent ones otherwise; a null item leaves the view unchanged.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.PlaceholderItem;

public class ModuleEmptyPlaceHolderItem extends FrameLayout {

    public ModuleEmptyPlaceHolderItem(@NonNull Context context) {
        super(context);
    }

    public ModuleEmptyPlaceHolderItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(PlaceholderItem placeholderItem) {
        if (placeholderItem != null) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // A padding of 0 selects the default height from view_dimen_40, and any other value is
            // used directly as the height in pixels; for example, 24 gives a 24-pixel spacer.
            if (placeholderItem.getPadding() == 0) {
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources()
                            .getDimensionPixelSize(R.dimen.view_dimen_40));
                } else {
                    layoutParams.height = getContext().getResources()
                            .getDimensionPixelSize(R.dimen.view_dimen_40);
                }
            } else {
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, placeholderItem.getPadding());
                } else {
                    layoutParams.height = placeholderItem.getPadding();
                }
            }
            // The params are set again even when they were edited in place, so the new height is
            // laid out.
            setLayoutParams(layoutParams);

            // A color of 0 falls back to opaque white, so a fully transparent background cannot be
            // requested through the item.
            if (placeholderItem.getColor() == 0) {
                setBackgroundColor(0xFFFFFFFF);
            } else {
                setBackgroundColor(placeholderItem.getColor());
            }
        }
    }
}
