/*
 * Page result holding tags split into two display rows, which the tag search loader fills with up
 * to four tags each. It counts as empty only when AppUtils.isListEmpty holds for both rows, so one
 * filled row is enough for the result to have data.
 */
package com.evteria.knights.ui.search.task;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.category.model.CategoryModel.SubCategoryModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class TagSearchResult extends PageResult {
    private ArrayList<SubCategoryModel> firstRowTags;
    private ArrayList<SubCategoryModel> secondRowTags;

    public ArrayList<SubCategoryModel> getFirstRowTags() {
        return firstRowTags;
    }

    public void setFirstRowTags(ArrayList<SubCategoryModel> firstRowTags) {
        this.firstRowTags = firstRowTags;
    }

    public ArrayList<SubCategoryModel> getSecondRowTags() {
        return secondRowTags;
    }

    public void setSecondRowTags(ArrayList<SubCategoryModel> secondRowTags) {
        this.secondRowTags = secondRowTags;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(firstRowTags) && AppUtils.isListEmpty(secondRowTags);
    }
}
