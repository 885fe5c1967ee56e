/*
 * Parses a JSON object into an icon, a title and a list of tag entries, each built by the
 * subcategory model, and marks itself with type 4. A null object leaves the type at its default 0
 * and every field null.
 */
package com.evteria.knights.ui.category.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryHotModel extends CategoryBaseModel {
    private String icon;
    private String title;
    private ArrayList<CategoryModel.SubCategoryModel> tags;

    public CategoryHotModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.setType(4);
        this.icon = jsonObject.optString("icon");
        this.title = jsonObject.optString("title");
        JSONArray tagArray = jsonObject.optJSONArray("tags");
        // Stops early with tags left null, not empty, when the array is absent or empty; the hot
        // item view checks the list with a null-safe helper for this reason.
        if (tagArray == null || tagArray.length() == 0) {
            return;
        }
        tags = new ArrayList<>(tagArray.length());
        for (int i = 0; i < tagArray.length(); i++) {
            // A null element still adds an entry, with null name and actUrl, since that
            // constructor returns at once on null.
            CategoryModel.SubCategoryModel subCategoryModel = new CategoryModel.SubCategoryModel(tagArray.optJSONObject(i));
            tags.add(subCategoryModel);
        }
    }

    public ArrayList<CategoryModel.SubCategoryModel> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
