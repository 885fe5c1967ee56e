/*
 * Drives a mixed list of category rows: each model's getType() picks one of four layouts, and each
 * inflated view is bound according to its widget class. Main and sub rows get this adapter as
 * their change listener, so they can call onPagesChanged to splice extra category rows in after a
 * row and onCategoryToggled to strip rows back out. Both callbacks edit the inherited dataList in
 * place and then send matching changed, inserted or removed notifications, which keeps the list
 * and the view in step.
 */
package com.evteria.knights.ui.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.ui.category.model.CategoryBaseModel;
import com.evteria.knights.ui.category.model.CategoryHotModel;
import com.evteria.knights.ui.category.model.CategoryIconModel;
import com.evteria.knights.ui.category.model.CategoryModel;
import com.evteria.knights.ui.category.widget.CategoryAllGameItem;
import com.evteria.knights.ui.category.widget.CategoryHotCategoryItem;
import com.evteria.knights.ui.category.widget.CategoryMainItem;
import com.evteria.knights.ui.category.widget.CategorySubItem;
import com.evteria.knights.ui.category.widget.CategoryViewFactory;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;

import java.util.ArrayList;

/**
 * 类别列表适配器
 */
public class CategoryAdapter extends BaseListAdapter<CategoryBaseModel>
        implements CategoryMainItem.CategoryChangeListener {

    private LayoutInflater inflater;

    public CategoryAdapter(Context context) {
        super(context);

        inflater = LayoutInflater.from(context);

        // Called in the constructor, so it runs before createItemView inflates any item view.
        CategoryViewFactory.initResources(context);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // View types are the model values from getItemViewType; a type other than 1 to 4 leaves
        // view null.
        if (viewType == 1) {
            CategoryMainItem item = (CategoryMainItem) inflater.inflate(R.layout.wid_category_main_item, parent, false);
            view = item;
            item.setOnCategoryChangeListener(this);
        } else if (viewType == 2) {
            CategorySubItem item = (CategorySubItem) inflater.inflate(R.layout.wid_category_sub_item, parent, false);
            view = item;
            item.setOnCategoryChangeListener(this);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.wid_category_all_game_item, parent, false);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.wid_category_hot_item, parent, false);
        }
        return view;
    }

    @Override
    public void bindItemView(View view, int position, CategoryBaseModel data) {
        // Dispatch goes by the view's class, not the view type, and casts data to the model that
        // class binds; a model of another kind here throws ClassCastException.
        if (view instanceof CategoryMainItem) {
            ((CategoryMainItem) view).bind((CategoryModel) data, position);
        } else if (view instanceof CategorySubItem) {
            ((CategorySubItem) view).bindCategory((CategoryModel) data, position);
        } else if (view instanceof CategoryHotCategoryItem) {
            ((CategoryHotCategoryItem) view).bind((CategoryHotModel) data, position);
        } else if (view instanceof CategoryAllGameItem) {
            ((CategoryAllGameItem) view).bindIcons((CategoryIconModel) data, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        CategoryBaseModel model = getItem(position);
        if (model != null) {
            return model.getType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onPagesChanged(CategoryModel category, ArrayList<CategoryModel> pageCategories) {
        if (AppUtils.isListEmpty(pageCategories) || AppUtils.isListEmpty(dataList)) {
            return;
        }
        // The lookup relies on CategoryModel equality; if the row is gone, nothing is inserted.
        // Example: a row at index 3 with two pages puts them at 4 and 5, refreshes row 3 and
        // reports two inserts from 4.
        int index = dataList.indexOf(category);
        if (index != -1) {
            dataList.addAll(index + 1, pageCategories);
            notifyItemChanged(index);
            notifyItemRangeInserted(index + 1, pageCategories.size());
        }
    }

    @Override
    public void onCategoryToggled(CategoryModel category) {
        if (AppUtils.isListEmpty(dataList)) {
            return;
        }

        // 折叠
        ArrayList<CategoryModel> removedList = new ArrayList<>();
        int firstPosition = dataList.indexOf(category);
        int firstRemovedPosition = -1;

        if (firstPosition != -1) {
            // 查找需要删除的元素列表，开始位置
            for (int i = firstPosition; i >= 0; i--) {
                if (dataList.get(i) instanceof CategoryModel) {
                    CategoryModel c = (CategoryModel) dataList.get(i);
                    if (c.getType() == 1) {
                        firstRemovedPosition = i;
                        c.setExpanded(true);
                        ArrayList<CategoryModel.SubCategoryModel> subCategories = c.getSubCategories();
                        // Drops the last sub-category and inserts a new one at index 5, so the
                        // list needs at least six entries first or these calls throw
                        // IndexOutOfBoundsException.
                        subCategories.remove(subCategories.size() - 1);
                        subCategories.add(5, CategoryModel.createSubCategory(1));
                        break;
                    }
                    removedList.add(c);
                }
            }

            // 删除多余的数据
            if (firstRemovedPosition != -1) {
                dataList.removeAll(removedList);
                notifyItemChanged(firstRemovedPosition);
                // The removed rows are reported as one block just after the type 1 row; if the
                // toggled row is itself type 1, nothing is collected and only that row is
                // refreshed.
                notifyItemRangeRemoved(firstRemovedPosition + 1, removedList.size());
            }
        }
    }
}
