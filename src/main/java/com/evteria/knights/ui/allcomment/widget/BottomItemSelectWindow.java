/*
 * Shows a full-screen popup whose bottom panel slides up with a list of selectable text rows,
 * marks one row as selected, and slides the panel back down before closing. setItems builds the
 * rows, each tagged with its index into the item list, and puts dividers between them; show opens
 * the window and slides the panel up. onClick reads the tapped view's tag, where -1 stands for the
 * cancel button or the backdrop, and asks the listener whether an item may be taken. It then moves
 * the selection and calls dismissAnimated, which runs the reverse slide and dismisses when that
 * ends. Both slides share animateTo and its single animatorSet, and setItems must run before any
 * row can be clicked.
 */
package com.evteria.knights.ui.allcomment.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomItemSelectWindow extends PopupWindow implements View.OnClickListener {
    /**
     * One row of the list: label is the text shown, and id with subId is what onClick passes to
     * the listener.
     */
    public static class Item {
        public String label;
        public int id;
        /**
         * Stays -1 unless the three-argument constructor is used, and reaches listener.matches
         * unchanged.
         */
        public int subId = -1;

        public Item(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public Item(String label, int id, int subId) {
            this.label = label;
            this.id = id;
            this.subId = subId;
        }
    }

    private View contentView;
    private LinearLayout itemArea;
    private LinearLayout animeArea;
    private TextView cancelButton;

    private IndexMatcher listener;
    private List<Item> items;

    private AnimatorSet animatorSet;
    /**
     * Length in milliseconds of both the slide up in show and the slide down in dismissAnimated.
     */
    private final long animDuration = 300;

    /**
     * Holds the row views in item order, so an item index is also an index here; dividers are not
     * added to this list.
     */
    private List<TextView> itemViews = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    private int selectedIndex = -1;

    public BottomItemSelectWindow(Context context, IndexMatcher listener) {
        super();
        this.listener = listener;
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A full-screen window lets taps on the backdrop reach the root view, and turning clipping
        // off lets the window extend past the screen bounds.
        setClippingEnabled(false);

        contentView = LayoutInflater.from(context).inflate(R.layout.bottom_item_select_window, null);
        // The root's tag of -1 makes a backdrop tap act like cancel, and onClick casts every tag
        // to int, so each clickable view here needs an Integer tag.
        contentView.setTag(-1);
        contentView.setOnClickListener(this);
        setContentView(contentView);

        itemArea = (LinearLayout) contentView.findViewById(R.id.item_area);
        animeArea = (LinearLayout) contentView.findViewById(R.id.anime_area);

        // Only when the activity has a navigation bar that is not currently visible does the panel
        // get bottom padding equal to the bar's height; a height of 0 or less leaves the padding
        // unchanged.
        if (context instanceof Activity && ScreenInfo.getInstance().hasNavBar((Activity) context)
                && !ScreenInfo.getInstance().getNavBarVisible()) {
            int height = ScreenInfo.getInstance().getNavBarHeight((Activity) context);
            if (height > 0) {
                animeArea.setPadding(0, 0, 0, height);
            }
        }

        cancelButton = (TextView) contentView.findViewById(R.id.cancel_btn);
        cancelButton.setTag(-1);
        cancelButton.setOnClickListener(this);
    }

    private void animateTo(float startValue, float endValue, long duration, Animator.AnimatorListener listener) {
        if (animatorSet != null) {
            // Listeners are removed before end() because end() fires onAnimationEnd, and a running
            // dismiss slide would otherwise dismiss the window while a new slide starts.
            animatorSet.removeAllListeners();
            if (animatorSet.isStarted()) {
                animatorSet.end();
            }
            animatorSet = null;
        }
        List<Animator> list = new ArrayList<>();
        AnimatorSet localAnimatorSet = new AnimatorSet();
        // Moves the panel's translationY, so a start value equal to the screen height puts it
        // fully below the screen, and 0 is its laid-out place.
        localAnimatorSet.play(ObjectAnimator.ofFloat(animeArea, View.TRANSLATION_Y, startValue, endValue));
        localAnimatorSet.setDuration(duration);
        list.add(localAnimatorSet);
        animatorSet = new AnimatorSet();
        // The listener goes only on the outer set, which finishes when its one inner slide
        // finishes.
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.playSequentially(list);
        animatorSet.start();
    }

    public void setItems(List<Item> items, int defaultIndex) {
        itemViews.clear();
        this.items = items;
        itemArea.removeAllViews();
        // An out-of-range default, such as -1 or 5 with three items, leaves nothing selected;
        // items must not be null, since size() is called on it.
        selectedIndex = (defaultIndex >= 0 && defaultIndex < this.items.size()) ? defaultIndex : -1;
        for (int i = 0; i < this.items.size(); i++) {
            Item item = this.items.get(i);

            TextView textView = createItemView(i, item.label);
            itemViews.add(textView);
            itemArea.addView(textView);
            if (selectedIndex == i) {
                textView.setSelected(true);
            }
            // A divider goes after every row but the last, so three items give five children.
            if (i != this.items.size() - 1) {
                itemArea.addView(createDivider());
            }
        }
    }

    private TextView createItemView(int tag, String text) {
        TextView textView = new TextView(contentView.getContext());
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_137));
        textView.setLayoutParams(lp);
        textView.setBackgroundColor(contentView.getContext().getResources().getColor(R.color.color_303842));
        textView.setGravity(Gravity.CENTER);
        textView.setTag(tag);
        textView.setText(text);
        // The color state list changes the text color when onClick toggles setSelected.
        textView.setTextColor(contentView.getContext().getResources().getColorStateList(R.color.normal_white90_selected_ffda44_color));
        // Pixel units are used because getDimensionPixelSize already returns pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDimensionPixelSize(R.dimen.text_font_size_42));
        textView.setOnClickListener(this);
        return textView;
    }

    private View createDivider() {
        View divider = new View(contentView.getContext());
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getDimensionPixelSize(R.dimen.view_dimen_2));
        lp.setMargins(ScreenUtils.getDimensionPixelSize(R.dimen.main_padding_40), 0, ScreenUtils.getDimensionPixelSize(R.dimen.main_padding_40), 0);
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(contentView.getContext().getResources().getColor(R.color.color_white_trans_15));
        return divider;
    }

    public void show(View parent) {
        setFocusable(true);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // No listener is passed, so nothing happens when the slide up ends.
        animateTo(ScreenUtils.getScreenHeight(), 0, animDuration, null);
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        boolean shouldClose = true;
        if (index == -1) {
            //取消按钮或者点击的透明区域
        } else {
            // A false answer keeps the window open and the selection as it was; with a null
            // listener every item is accepted.
            if (listener != null && !listener.matches(items.get(index).id, items.get(index).subId)) {
                shouldClose = false;
            }
            if (shouldClose) {
                if (selectedIndex != -1) {
                    // 取消选中之前的视图
                    itemViews.get(selectedIndex).setSelected(false);
                }
                // 记住现在选择的index
                selectedIndex = index;
                // 把现在的视图变为选中的
                itemViews.get(selectedIndex).setSelected(true);
            } else {
                return;
            }
        }
        // Reached for cancel, for the backdrop, and for accepted items.
        dismissAnimated();
    }

    private void dismissAnimated() {
        animateTo(0, ScreenUtils.getScreenHeight(), animDuration, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide still dismisses the window.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
