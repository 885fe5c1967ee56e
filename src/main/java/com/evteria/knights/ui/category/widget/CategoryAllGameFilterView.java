/*
 * Shows a row of three buttons, each of which toggles its own popup: basic attributes, game
 * category and sort. Opening any popup first dismisses the other two, so at most one is showing
 * after a tap, and each popup's dismiss listener collapses its button's arrow however the popup
 * was closed. The popups are created in the constructor, so the listener setters and
 * loadCategories can be called any time after construction.
 */
package com.evteria.knights.ui.category.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evteria.knights.R;
import com.evteria.knights.ui.explore.widget.CategoryMenuWindow;
import com.evteria.knights.widget.FilterItem;

import java.util.List;
import java.util.Map;

public class CategoryAllGameFilterView extends LinearLayout implements View.OnClickListener {
    private FilterItem filterItem;
    private FilterItem categoryItem;
    private FilterItem sortItem;

    private SortPopupWindow sortPopup;
    private CategoryMenuWindow categoryPopup;
    private FilterPopupWindow filterPopup;

    /**
     * Guards loadCategories so the category popup receives its data on the first call only.
     */
    private boolean dataLoaded = false;

    public CategoryAllGameFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.wid_category_all_game_filter_view, this);
        setOrientation(VERTICAL);
        filterItem = (FilterItem) view.findViewById(R.id.filter);
        filterItem.setDefaultStyle();
        filterItem.setText(R.string.basic_attributes);
        filterItem.setOnClickListener(this);

        categoryItem = (FilterItem) view.findViewById(R.id.category);
        categoryItem.setDefaultStyle();
        categoryItem.setText(R.string.game_category);
        categoryItem.setOnClickListener(this);


        sortItem = (FilterItem) view.findViewById(R.id.sort);
        sortItem.setDefaultStyle();
        sortItem.setText(R.string.sort_game_by_time);
        sortItem.setOnClickListener(this);


        // Each dismiss listener keeps the arrow in step with its popup, including closes triggered
        // from onClick or dismissPopups rather than the button's own toggle.
        filterPopup = new FilterPopupWindow(getContext());
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterItem.collapseArrow();
            }
        });

        categoryPopup = new CategoryMenuWindow(getContext());
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryItem.collapseArrow();
            }
        });

        sortPopup = new SortPopupWindow(getContext());
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortItem.collapseArrow();
            }
        });

    }

    public void setSortTypeListener(SortPopupWindow.SortListener listener) {
        sortPopup.setSortListener(listener);
    }

    public void setOnFilterListener(FilterPopupWindow.FilterListener listener) {
        filterPopup.setFilterListener(listener);
    }

    /**
     * Later calls are ignored even when they pass different tags or maps, so new category data
     * never reaches the popup once it has been loaded.
     */
    public void loadCategories(List<String> tags, Map<String, List<CategoryMenuWindow.FilterItem2>> tagMap) {
        if (!dataLoaded) {
            dataLoaded = true;
            categoryPopup.setData(tags, tagMap);
        }
    }

    /**
     * A second tap on the same button dismisses its popup; a tap on another button closes any open
     * popup before showing its own. Sort and filter anchor through showAtAnchor, while the
     * category popup uses showAt with 0 as its second argument.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort:
                if (categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                }
                if (filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                if (sortPopup.isShowing()) {
                    sortPopup.dismiss();
                } else {
                    sortPopup.showAtAnchor(CategoryAllGameFilterView.this);
                    // The arrow is expanded only when showing; collapsing is left to the dismiss
                    // listener.
                    sortItem.expandArrow();
                }
                break;
            case R.id.filter:
                if (categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                }
                if (sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
                if (filterPopup.isShowing()) {
                    filterPopup.dismiss();
                } else {
                    filterPopup.showAtAnchor(CategoryAllGameFilterView.this);
                    filterItem.expandArrow();
                }
                break;
            case R.id.category:
                if (filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                if (sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
                if (categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                } else {
                    categoryPopup.showAt(CategoryAllGameFilterView.this, 0);
                    categoryItem.expandArrow();
                }
                break;
        }
    }

    public void setFilterSelectd(boolean selected) {
        filterItem.setSelected(selected);
    }

    public void setSortViewText(int resId) {
        sortItem.setText(resId);
    }

    /**
     * Closes the sort popup, or else the filter popup, at most one per call, and reports whether
     * anything was closed; the category popup is not checked here.
     */
    public boolean dismissPopups() {
        boolean dismiss = false;
        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
            dismiss = true;
        } else if (filterPopup.isShowing()) {
            filterPopup.dismiss();
            dismiss = true;
        }
        return dismiss;
    }

    public void updateCategory(String name, boolean selected) {
        categoryItem.setText(name);
        categoryItem.setSelected(selected);
    }

    public void setCategoryMenuCallback(CategoryMenuWindow.ScreenSelectListener menuListener) {
        categoryPopup.setMenuListener(menuListener);
    }
}
