/*
 * Loads the full category listing as a cached paged request with no query parameters and turns the
 * JSON body into a CategoryAllResult. parseResponse goes through parseResponseBody, which guards
 * against a missing or empty body and JSON errors, and then parseCategories builds the ordered
 * model list. On the first page the icon and hot blocks are placed ahead of the category rows, so
 * the adapter receives them at the top.
 */
package com.evteria.knights.ui.category.request;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.category.model.CategoryBaseModel;
import com.evteria.knights.ui.category.model.CategoryHotModel;
import com.evteria.knights.ui.category.model.CategoryIconModel;
import com.evteria.knights.ui.category.model.CategoryModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类的API接口请求
 */
public class CategoryAllRequest extends PagedLoader {

    public CategoryAllRequest(Context context) {
        super(context);
    }

    protected CategoryAllResult createResult() {
        return null;
    }

    @Override
    protected String getRequestName() {
        return "https://app.example/store/recommend/category/all";
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    @Override
    protected PageResult parseResponse(HttpResult result) {
        return parseResponseBody(result);
    }

    @Override
    protected PageResult loadCache() {
        return createResult();
    }


    protected CategoryAllResult parseResponseBody(HttpResult result) {
        if (result != null) {
            if (!TextUtils.isEmpty(result.getBody())) {
                try {
                    JSONObject object = new JSONObject(result.getBody());
                    // A JSONException is printed and the method returns null instead of a partial
                    // result.
                    return parseCategories(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private CategoryAllResult parseCategories(JSONObject categoryListObject) {
        CategoryAllResult result = new CategoryAllResult();
        if (categoryListObject != null) {
            ArrayList<CategoryBaseModel> categories = new ArrayList<>();
            // page is the inherited page counter; only page 1 adds the icon and hot entries, each
            // only when its list is non-empty, so later pages carry category rows alone.
            if (page == 1) {
                CategoryIconModel iconModel = new CategoryIconModel(categoryListObject);
                if (!AppUtils.isListEmpty(iconModel.getIcons())) {
                    categories.add(iconModel);
                }
                CategoryHotModel hot = new CategoryHotModel(categoryListObject.optJSONObject("hot"));
                if (!AppUtils.isListEmpty(hot.getTags())) {
                    categories.add(hot);
                }
            }

            JSONArray array = categoryListObject.optJSONArray("allTags");
            if (array == null || array.length() == 0) {
                // Returning here skips setCategories, so the result reports empty and any icon or
                // hot entries gathered above are not kept.
                return result;
            }
            for (int i = 0; i < array.length(); i++) {
                CategoryModel c = new CategoryModel(array.optJSONObject(i));
                categories.add(c);
            }
            result.setCategories(categories);
        }
        return result;
    }
}
