/*
 * Holds the ordered category models from one load; categories stay null until setCategories, and
 * isEmpty delegates to AppUtils.isListEmpty, which CategoryHandler checks before showing anything.
 */
package com.evteria.knights.ui.category.request;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.category.model.CategoryBaseModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

/**
 * 全部类别
 */
public class CategoryAllResult extends PageResult {

    private ArrayList<CategoryBaseModel> categories;

    public void setCategories(ArrayList<CategoryBaseModel> categories) {
        this.categories = categories;
    }

    public ArrayList<CategoryBaseModel> getCategories() {
        return categories;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(categories);
    }
}
