/*
 * Renders one category's sub-categories as a grid of up to two rows of three cells, and routes
 * taps on those cells. bindCategory uses the row containers and padding sizes that onFinishInflate
 * looks up, so it must run after inflation has finished. A tap on a plain cell goes to onClick,
 * which opens the cell's action URL with reporting extras. A tap on the type-2 expand cell goes to
 * subItemClickListener, which passes the whole category model to the listener set by
 * setOnCategoryChangeListener.
 */
package com.evteria.knights.ui.category.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.category.model.CategoryModel;

/**
 * 分类列表子条目控件
 */
public class CategorySubItem extends LinearLayout implements View.OnClickListener {

    private LinearLayout subItemArea;
    private LinearLayout topArea;
    private LinearLayout bottomArea;
    private View divider;

    private CategoryModel categoryModel;
    private int categoryPosition;
    private CategoryMainItem.CategoryChangeListener categoryChangeListener;

    /**
     * Bottom padding of the sub-item area for the collapsed and the expanded state, read from
     * dimension resources in onFinishInflate.
     */
    private int collapsedPadding;
    private int expandedPadding;

    public CategorySubItem(Context context) {
        super(context);
    }

    public CategorySubItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCategoryChangeListener (CategoryMainItem.CategoryChangeListener listener) {
        categoryChangeListener = listener;
    }

    /**
     * The model and index are stored before the null check, so later taps always see the latest
     * model. With a null model or a null sub-category list, the views from the previous bind are
     * left as they were.
     */
    public void bindCategory(CategoryModel model, int index) {
        categoryModel = model;
        categoryPosition = index;
        if (categoryModel == null || categoryModel.getSubCategories() == null) {
            return;
        }

        if (categoryModel.isExpanded()) {
            divider.setVisibility(VISIBLE);
            subItemArea.setPadding(0, 0, 0, expandedPadding);
        } else {
            divider.setVisibility(GONE);
            subItemArea.setPadding(0, 0, 0, collapsedPadding);
        }

        topArea.removeAllViews();
        bottomArea.removeAllViews();

        // Three or fewer entries fit in the first row, so the second row is hidden; with 4
        // entries, for example, both rows show.
        if (categoryModel.getSubCategories().size() <= 3) {
            bottomArea.setVisibility(GONE);
        } else {
            bottomArea.setVisibility(VISIBLE);
        }

        //最多添加6个二级分类
        int size = categoryModel.getSubCategories().size();
        for (int i = 0; i < size && i < 6; i++) {
            CategoryModel.SubCategoryModel currentSubCategory = categoryModel.getSubCategories().get(i);

            // i / 3 picks the row: entries 0–2 go into child 0 and entries 3–5 into child 1.
            ViewGroup currentParent = (ViewGroup) subItemArea.getChildAt(i / 3);
            // Only type 2 becomes an expand cell wired to the toggle listener. Every other type
            // becomes a text cell whose tag is the sub-category, which onClick reads back.
            if (currentSubCategory.getType() == 2) {
                View expandView = CategoryViewFactory.createExpandButton(getContext(), currentSubCategory);
                expandView.setOnClickListener(subItemClickListener);
                currentParent.addView(expandView);
            } else {
                TextView subCategoryTextView = CategoryViewFactory.createTextView(getContext(), currentSubCategory, i);
                subCategoryTextView.setOnClickListener(this);
                currentParent.addView(subCategoryTextView);
            }
            // A separator follows each cell except the third in a row (i % 3 == 2) and except any
            // cell with an empty name. For example, with 5 named entries, separators follow
            // entries 0, 1, 3 and 4.
            if (i % 3 != 2 && !TextUtils.isEmpty(currentSubCategory.getName())) {
                currentParent.addView(CategoryViewFactory.createDivider(getContext()));
            }
        }
    }

    /**
     * Expand-cell taps are forwarded as a toggle of the whole category rather than as navigation;
     * nothing happens when no listener is set.
     */
    private OnClickListener subItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (categoryChangeListener != null) {
                categoryChangeListener.onCategoryToggled(categoryModel);
            }
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        subItemArea = (LinearLayout) findViewById(R.id.sub_item_area);
        topArea = (LinearLayout) findViewById(R.id.top_area);
        bottomArea = (LinearLayout) findViewById(R.id.bottom_area);
        divider = findViewById(R.id.divider);

        collapsedPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_60);
        expandedPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_90);
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a SubCategoryModel, which are the text cells from createTextView,
        // are handled; any other view is ignored.
        Object tag = v.getTag();
        if (!(tag instanceof CategoryModel.SubCategoryModel)) {
            return;
        }

        if (tag == null) {
            return;
        }

        CategoryModel.SubCategoryModel subCategory = (CategoryModel.SubCategoryModel) tag;
        // A sub-category without an action URL does nothing. Otherwise the URL becomes an
        // ACTION_VIEW intent carrying a bundle under bundle_key_pass_through, which records the
        // origin as category along with the sub-category id.
        if (!TextUtils.isEmpty(subCategory.getActUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putBoolean("report_activity_layer", false);
            ChildOriginModel model = new ChildOriginModel();
            model.origin = "category";
            model.originDetail = "" + subCategory.getId();
            bundle.putParcelable("report_child_origin", model);
            intent.putExtra("bundle_key_pass_through", bundle);
            Uri uri = Uri.parse(subCategory.getActUrl());
            intent.setData(uri);
            LaunchUtils.startActivity(getContext(), intent);
        }
    }
}
