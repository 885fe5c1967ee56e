/*
 * A horizontal strip of tab views in which each child's selected flag marks the current tab. The
 * caller adds tabs as children, and each tab must have this bar set as its click listener. A click
 * reports the tab's Integer tag to OnTabBarClickListener and then marks only the clicked child
 * selected. setTabSelected selects by child index, and HomeTabItem is a tab whose label color
 * follows that selected state.
 */
package com.evteria.knights.ui.allcomment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

import java.util.ArrayList;

public class CommentPageTabBar extends LinearLayout implements View.OnClickListener {

    private ArrayList<View> tabs = new ArrayList<View>();
    private OnTabBarClickListener listener;

    public CommentPageTabBar(Context context) {
        super(context);
        initView();
    }

    public CommentPageTabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * type is a child index, and values outside 0 to childCount-1 change nothing. With three tabs,
     * setTabSelected(1) selects child 1 and clears 0 and 2, while setTabSelected(3) leaves all
     * tabs as they were.
     */
    public void setTabSelected(int type) {
        if (type >= 0 && type <= getChildCount() - 1) {
            for (int i = 0; i < getChildCount(); i++) {
                if (type == i) {
                    getChildAt(i).setSelected(true);
                } else {
                    getChildAt(i).setSelected(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The listener gets the tag, not the child index, so tags must match the values callers
        // pass to setTabSelected. A view without an Integer tag still becomes selected but is not
        // reported. The listener runs before the selection changes.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            if (listener != null) {
                listener.onTabClick((Integer) tag);
            }
        }
        // Click selection works on all children, as setTabSelected does.
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            if (item == v) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        // Applies to the children present now, so tabs added later keep their own clickable state.
        super.setClickable(clickable);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    public interface OnTabBarClickListener {
        void onTabClick(int type);
    }

    public static class HomeTabItem extends FrameLayout {
        private TextView label;

        public HomeTabItem(Context context) {
            super(context);
            initView();
        }

        public HomeTabItem(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        private void initView() {
            label = new TextView(getContext());
            // The label mirrors its parent's state, so selecting the tab switches the text to the
            // selected color from the color state list.
            label.setDuplicateParentStateEnabled(true);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(getResources().getColorStateList(R.color.normal_white50_selected_ffda44_color));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_28));
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_4);
            label.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.main_padding_8_minus));
            addView(label, layoutParams);
        }
    }

}
