/*
 * Splits a category block's "tags" array into rows of at most four sub-categories, preceded by an
 * optional title row. buildItems works out the row count, builds each row from one slice of the
 * array and marks the first and last rows.
 */
package com.evteria.knights.ui.module.data;

import com.evteria.knights.ui.category.model.CategoryModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryTagItem2 extends BaseItem {

    private ArrayList<CategoryModel.SubCategoryModel> subCategories;

    private boolean first;
    private boolean last;

    /**
     * Copies indices from start up to end, exclusive, skipping any past the array's end; if ja is
     * null or start is negative the list stays null and the type unset, so isEmpty reports true.
     */
    public CategoryTagItem2(JSONArray ja, int start, int end) {
        if (ja != null && start >= 0) {
            this.type = ItemType.TYPE_VIEW_CATEGORY_TAG;
            this.subCategories = new ArrayList<>(4);
            for (int i = start; i < end; i++) {
                if (i < ja.length()) {
                    JSONObject jo = ja.optJSONObject(i);
                    subCategories.add(new CategoryModel.SubCategoryModel(jo));
                }
            }
        }
    }

    public static ArrayList<BaseItem> buildItems(JSONObject jo) {
        if (jo != null) {
            ArrayList<BaseItem> items = new ArrayList<>();

            TipItem item = new TipItem();
            item.setMessage(jo.optString("title"));
            item.setType(ItemType.TYPE_VIEW_CATEGORY_TEXT);
            if (!item.isEmpty()) {
                items.add(item);
            }

            JSONArray tags = jo.optJSONArray("tags");
            if (tags != null && tags.length() != 0) {
                // Rounds up: 10 tags give 10/4 + 1 = 3 rows covering [0,4), [4,8) and [8,12), the
                // last holding only two tags.
                int size = tags.length() % 4 == 0 ? tags.length() / 4 : tags.length() / 4 + 1;
                for (int i = 0; i < size; i++) {
                    CategoryTagItem2 tagItem = new CategoryTagItem2(tags, i * 4, (i + 1) * 4);
                    tagItem.setFirst(i == 0);
                    tagItem.setLast(i == size - 1);
                    if (!tagItem.isEmpty()) {
                        items.add(tagItem);
                    }
                }

                // The title row is returned only together with tags; when "tags" is missing or
                // empty the method returns null even if a title was read.
                return items;
            }
        }

        return null;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public ArrayList<CategoryModel.SubCategoryModel> getSubCategories() {
        return subCategories;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(subCategories);
    }
}
