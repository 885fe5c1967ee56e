/*
 * Shows a drop-down list of sort choices and reports the chosen SortType through a listener.
 * Callers register label and type pairs with addOption, build the rows with addOptionViews, and
 * then call showAt. Each row carries its SortType as its view tag. showAt uses that tag to
 * highlight the current choice, and onClick uses it to update selectedType. Rows appear in the
 * order their labels were first added.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenUtils;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 排序popupWindow
 */
public class SortPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;

    private OnSortTypeSelectedListener listener;

    /**
     * The map is keyed by label, so adding the same label twice replaces its type but keeps its
     * first position. Two labels may share one type.
     */
    private LinkedHashMap<String, SortType> options;

    private LinearLayout container;

    /**
     * Starts as ALL, so picking ALL before any other choice never reaches the listener.
     */
    private SortType selectedType = SortType.ALL;

    public SortPopupWindow(Context context, OnSortTypeSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.options = new LinkedHashMap<String, SortType>();
        initContentView();
    }

    public void addOption(String label, SortType sortType) {
        options.put(label, sortType);
    }

    /**
     * Appends a row for every registered option without clearing earlier rows, so call it once,
     * after all addOption calls.
     */
    public void addOptionViews() {
        Set<String> optionLabels = options.keySet();
        if (optionLabels != null && optionLabels.size() != 0) {
            for (String optionLabel : optionLabels) {
                TextView optionView = createOptionView(options.get(optionLabel));
                optionView.setText(optionLabel);
                container.addView(optionView);
            }
        }
    }

    /**
     * Returns the first label, in insertion order, whose type is the same enum constant, or null
     * when none matches.
     */
    public String getOptionLabel(SortType sortType) {
        Set<String> optionLabels = options.keySet();
        if (optionLabels != null && optionLabels.size() != 0) {
            for (String optionLabel : optionLabels) {
                if (options.get(optionLabel) == sortType) {
                    return optionLabel;
                }
            }
        }
        return null;
    }

    private TextView createOptionView(SortType sortType) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_font_size_42));
        // A color state list, so the row color follows the selected flag that showAt sets.
        tv.setTextColor(context.getResources().getColorStateList(R.color.normal_white90_selected_ffda44_color));
        tv.setOnClickListener(this);
        // The tag is what showAt compares with selectedType and what onClick casts back to a
        // SortType.
        tv.setTag(sortType);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.main_padding_60);
        tv.setLayoutParams(lp);
        return tv;
    }

    private void initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.category_sort_type_switch, null);
        container = (LinearLayout) contentView.findViewById(R.id.container);
        this.setContentView(contentView);
    }

    public void showAt(View anchor) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            // Tags are enum constants, so reference equality is enough to find the current choice.
            if (container.getChildAt(i).getTag() == selectedType) {
                container.getChildAt(i).setSelected(true);
            } else {
                container.getChildAt(i).setSelected(false);
            }
        }
        // Set before showing because PopupWindow applies focusability changes only on the next
        // show or update.
        this.setFocusable(true);
        // Shifts the popup left by half the text-size dimension, so rows sit slightly left of the
        // anchor's start edge.
        this.showAsDropDown(anchor, -(int) (context.getResources().getDimension(R.dimen.text_font_size_42) / 2F),
                0);
    }

    @Override
    public void onClick(View v) {
        // The cast relies on every clickable row having been built by createOptionView.
        SortType sortType = (SortType) v.getTag();
        // The popup closes on every click, even when the same type is picked again.
        this.dismiss();
        // The listener fires only when the choice changes, so repeated clicks on the current sort
        // do nothing beyond closing.
        if (sortType != selectedType) {
            selectedType = sortType;
            if (listener != null) {
                listener.onSortTypeSelected(sortType);
            }
        }
    }

    public enum SortType {
        ALL,
        DISCUSS,
        EVALUATION,
        COMMENT,
        VIDEO,
    }

    public interface OnSortTypeSelectedListener {
        void onSortTypeSelected(SortType sortType);
    }
}
