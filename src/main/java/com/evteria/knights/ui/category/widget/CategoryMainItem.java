/*
 * Shows one category: its icon and name, and up to six subcategory entries laid out three per row,
 * with the type 1 placeholder drawn as an expand button. Tapping that button runs expandListener,
 * which rewrites the category's own list, cuts the overflow into extra page categories of at most
 * six entries and hands them to the CategoryChangeListener. Taps on the header area open the
 * category's actUrl, and taps on entries open the entry's actUrl with reporting extras. Views and
 * paddings come from onFinishInflate, which must run before bind.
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
import com.evteria.knights.image.ImageLoader;
import com.evteria.knights.model.ImageUrl;
import com.evteria.knights.report.ChildOriginModel;
import com.evteria.knights.ui.category.model.CategoryModel;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.RecyclerImageView;

import java.util.ArrayList;

public class CategoryMainItem extends LinearLayout implements View.OnClickListener {
    private TextView title;
    private RecyclerImageView icon;

    private LinearLayout subItemArea;
    private LinearLayout topArea;
    private LinearLayout bottomArea;
    private View categoryArea;
    private View clickArea;

    private View divider;

    private CategoryModel category;
    private int position;
    private CategoryChangeListener changeListener;

    private int paddingTop;
    private int paddingBottom;


    /**
     * Precondition: the category's list still holds the placeholder at index 5; the JSON
     * constructor puts it there only for more than six entries, and only then is the button drawn.
     */
    private OnClickListener expandListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (category == null) {
                return;
            }

            category.setExpanded(false);
            ArrayList<CategoryModel.SubCategoryModel> list = category.getSubCategories();
            // Removing the placeholder restores the original order. The padding then adds empty
            // entries until the count plus the footer is a multiple of 3, so every page fills
            // whole rows.
            list.remove(5);
            if ((list.size() + 1) % 3 != 0) {
                int count = 3 - (list.size() + 1) % 3;
                for (int i = 0; i < count; i++) {
                    list.add(new CategoryModel.SubCategoryModel());
                }
            }

            CategoryModel.SubCategoryModel subCategoryModel = CategoryModel.createSubCategory(2);
            list.add(subCategoryModel);

            // Worked example with 10 entries from JSON: 11 with the placeholder, 10 after removal,
            // (10 + 1) % 3 = 2 so one blank brings it to 11, the footer makes 12, and pageSize is
            // 2, giving one page of indices 6 to 11. With 7 entries the list grows to 9 and the
            // single page takes indices 6 to 8.
            int sizeAll = list.size();
            // Ceiling of sizeAll / 6; page 0 is the category itself, whose bind shows indices 0 to
            // 5, so only pages 1 and up are built.
            int pageSize = sizeAll % 6 == 0 ? sizeAll / 6 : sizeAll / 6 + 1;
            ArrayList<CategoryModel> pageCategories = new ArrayList<>(pageSize - 1);
            for (int i = 1; i < pageSize; i++) {
                CategoryModel pageCategory = new CategoryModel();
                // Only the last page is marked expanded, which bind uses to show the divider and
                // even padding.
                pageCategory.setExpanded(i == pageSize - 1);
                pageCategory.setType(2);
                int index = i * 6;
                // Because sizeAll is a multiple of 3, the last page holds either 6 or exactly 3
                // entries, so index + 3 never passes the end. setSubCategories copies each
                // subList, so pages do not share structure with the category's list.
                if (index < sizeAll) {
                    if (index + 6 <= sizeAll) {
                        pageCategory.setSubCategories(category.getSubCategories().subList(index, index + 6));
                    } else {
                        pageCategory.setSubCategories(category.getSubCategories().subList(index, index + 3));
                    }
                }
                pageCategories.add(pageCategory);
            }

            // Without a listener the category is still marked collapsed and its list rewritten,
            // but the pages go nowhere.
            if (changeListener != null) {
                changeListener.onPagesChanged(category, pageCategories);
            }
        }
    };

    public void setOnCategoryChangeListener(CategoryChangeListener listener) {
        this.changeListener = listener;
    }

    public CategoryMainItem(Context context) {
        super(context);
    }

    public CategoryMainItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns before touching any view when the category is null or has no entries.
     */
    public void bind(CategoryModel category, int position) {
        this.category = category;
        this.position = position;
        if (category == null || AppUtils.isListEmpty(category.getSubCategories())) {
            return;
        }

        // Expanded categories show the divider and use paddingTop on both sides; a collapsed one
        // hides it and uses paddingBottom below.
        if (category.isExpanded()) {
            divider.setVisibility(VISIBLE);
            categoryArea.setPadding(0, paddingTop, 0, paddingTop);
        } else {
            divider.setVisibility(GONE);
            categoryArea.setPadding(0, paddingTop, 0, paddingBottom);
        }

        ImageUrl imageUrl = ImageUrl.create(category.getPic());
        ImageLoader.getInstance().load(imageUrl, icon, 0);
        title.setText(category.getName());
        if (category.getSubCategories() == null) {
            return;
        }
        // Rows are cleared first so a rebind does not append to the previous category's views; the
        // second row is hidden when three or fewer entries exist.
        topArea.removeAllViews();
        bottomArea.removeAllViews();
        if (category.getSubCategories().size() <= 3) {
            bottomArea.setVisibility(GONE);
        } else {
            bottomArea.setVisibility(VISIBLE);
        }
        // Entry i goes to row i / 3 of subItemArea, so indices 0 to 2 fill the first row and 3 to
        // 5 the second, which relies on those rows being the topArea and bottomArea cleared above.
        // A divider follows each entry except the last in its row, that is after indices 0, 1, 3
        // and 4.
        for (int i = 0, size = category.getSubCategories().size(); i < size && i < 6; i++) {
            CategoryModel.SubCategoryModel subCategoryModel = category.getSubCategories().get(i);
            ViewGroup area = (ViewGroup) subItemArea.getChildAt(i / 3);
            // Type 1 is the placeholder from CategoryModel, drawn as the expand button wired to
            // expandListener; every other type goes through createTextView with its index.
            if (subCategoryModel.getType() == 1) {
                View view = CategoryViewFactory.createExpandButton(getContext(), subCategoryModel);
                view.setOnClickListener(expandListener);
                area.addView(view);
            } else {
                TextView tv = CategoryViewFactory.createTextView(getContext(), subCategoryModel, i);
                tv.setOnClickListener(this);
                area.addView(tv);
            }
            if (i % 3 != 2) {
                area.addView(CategoryViewFactory.createDivider(getContext()));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.category_name);
        icon = (RecyclerImageView) findViewById(R.id.category_icon);
        subItemArea = (LinearLayout) findViewById(R.id.sub_item_area);
        topArea = (LinearLayout) findViewById(R.id.top_area);
        bottomArea = (LinearLayout) findViewById(R.id.bottom_area);
        divider = findViewById(R.id.divider);
        categoryArea = findViewById(R.id.category_area);
        clickArea = findViewById(R.id.category_click_area);
        clickArea.setOnClickListener(this);

        paddingTop = getResources().getDimensionPixelSize(R.dimen.main_padding_90);
        paddingBottom = getResources().getDimensionPixelSize(R.dimen.main_padding_50);
    }

    /**
     * Header taps launch the category actUrl without a pass-through bundle. Entry taps need a
     * SubCategoryModel view tag and a non-empty actUrl; the report origin is category and its
     * detail is the entry id as text, 0 when no id was parsed from the URL.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_click_area:
                if (category != null && !TextUtils.isEmpty(category.getActUrl())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(category.getActUrl()));
                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            default:
                Object object = view.getTag();
                if (!(object instanceof CategoryModel.SubCategoryModel)) {
                    return;
                }
                if (object == null) {
                    return;
                }
                CategoryModel.SubCategoryModel subCategoryModel = (CategoryModel.SubCategoryModel) object;
                if (TextUtils.isEmpty(subCategoryModel.getActUrl())) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Bundle bundle = new Bundle();
                bundle.putBoolean("report_activity_layer", false);
                ChildOriginModel childOriginModel = new ChildOriginModel();
                childOriginModel.origin = "category";
                childOriginModel.originDetail = "" + subCategoryModel.getId();
                bundle.putParcelable("report_child_origin", childOriginModel);
                intent.putExtra("bundle_key_pass_through", bundle);
                intent.setData(Uri.parse(subCategoryModel.getActUrl()));
                LaunchUtils.startActivity(getContext(), intent);
                break;
        }
    }


    /**
     * onPagesChanged is called from expandListener with the category and its built pages;
     * onCategoryToggled is not called in this class.
     */
    public interface CategoryChangeListener {
        void onCategoryToggled(CategoryModel categoryModel);

        void onPagesChanged(CategoryModel category, ArrayList<CategoryModel> pageCategories);
    }
}
