/*
 * Lays out a horizontal row of equal-width tabs, each a frame holding a centered label with an
 * icon above it, and reports taps to one listener. addTab tags each tab with its index. onClick
 * turns a tap on an unselected tab into onTabSelected plus exclusive selection, and a second tap
 * on the already-selected tab within 200 ms into onTabReselected. setTabSelected changes selection
 * without notifying the listener, and the selected state drives the label's text color through its
 * color state list.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

import java.util.ArrayList;

public class ViewPageTabBar extends LinearLayout implements OnClickListener {
    private LinearLayout.LayoutParams tabParams;
    private ArrayList<View> tabs = new ArrayList<View>();
    /**
     * Receives tab taps; may be null, in which case selection still changes but nothing is
     * reported.
     */
    private OnTabBarClickListener listener;
    /**
     * Time of the last single tap on the selected tab, or 0 when no double tap is pending.
     */
    private long lastClickTime = 0L;

    public ViewPageTabBar(Context context) {
        super(context);
        init();
    }

    public ViewPageTabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener) {
        this.listener = listener;
    }

    public void addTab(int titleResId, int drawableResId, boolean hasEvent, boolean hasGift) {
        // The index tag equals the child count before adding, so tags match child positions as
        // long as children are only added through this method.
        int position = getChildCount();
        HomeTabItem tabItem = new HomeTabItem(getContext());
        tabItem.setTag(position);
        tabItem.setOnClickListener(this);
        tabItem.setTabContent(titleResId, drawableResId);
        tabs.add(tabItem);
        // Zero width with weight 1 shares the bar's width evenly among all tabs.
        tabParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tabParams.weight = 1;
        addView(tabItem, tabParams);
    }

    public void setTabSelected(int index) {
        // Out-of-range indexes are ignored: with 3 tabs, index 3 or -1 leaves the selection
        // unchanged.
        if (index < 0 || index > getChildCount() - 1) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            if (index == i) {
                getChildAt(i).setSelected(true);
            } else {
                getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer && tag != null) {
            if (v.isSelected()) {
                // Taps on the selected tab at 1000 ms and 1150 ms are 150 ms apart, so the second
                // fires onTabReselected; resetting to 0 makes a third tap start a new pair.
                if (System.currentTimeMillis() - lastClickTime < 200) {
                    if (listener != null) {
                        listener.onTabReselected();
                    }
                    lastClickTime = 0L;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
            } else {
                if (listener != null) {
                    listener.onTabSelected((Integer) tag);
                }
                // Selection is updated after the listener runs, so inside onTabSelected the tapped
                // tab is still unselected.
                for (View tabItem : tabs) {
                    if (tabItem == v) {
                        tabItem.setSelected(true);
                    } else {
                        tabItem.setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Each tab has its own click listener, so clickability is pushed down to the children to
        // enable or disable tapping them.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    public interface OnTabBarClickListener {
        void onTabSelected(int position);

        void onTabReselected();
    }

    public static class HomeTabItem extends FrameLayout {
        private TextView label;

        public HomeTabItem(Context context) {
            super(context);
            init();
        }

        public HomeTabItem(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            label = new TextView(getContext());
            // Lets the label take the frame's selected state, which picks the selected color from
            // the state list.
            label.setDuplicateParentStateEnabled(true);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(getResources().getColorStateList(R.color.normal_white50_selected_ffda44_color));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_font_size_26));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_10);
            label.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.main_padding_3));
            addView(label, params);
        }

        public void setTabContent(int titleResId, int drawableResId) {
            label.setText(titleResId);
            label.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);

        }
    }
}
