/*
 * Loads searchable tags over HTTP from a fixed endpoint with no parameters, and splits the first
 * eight entries of the JSON list array into two rows of up to four. Caching is reported as
 * enabled, yet loadCache returns null. Any parse exception is logged and gives a null result.
 */
package com.evteria.knights.ui.search.task;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.category.model.CategoryModel.SubCategoryModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagSearchTask extends PagedLoader {

    public TagSearchTask(Context context) {
        super(context);
    }

    @Override
    protected String getRequestName() {
        return "http://content.example/contentapi/knights/tag/search";
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    @Override
    protected PageResult parseResponse(HttpResult result) {
        return parseTagResponse(result);
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    protected TagSearchResult createEmptyResult() {
        return null;
    }

    @Override
    protected PageResult loadCache() {
        return createEmptyResult();
    }

    protected TagSearchResult parseTagResponse(HttpResult result) {
        // A missing result or an empty body gives null, while an empty or absent list gives a
        // result with both rows unset.
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return null;
        }

        TagSearchResult tagResult = new TagSearchResult();
        try {
            JSONArray tagList = new JSONObject(result.getBody()).optJSONArray("list");
            if (tagList != null && tagList.length() != 0) {
                ArrayList<SubCategoryModel> firstList = new ArrayList<>(4);
                ArrayList<SubCategoryModel> secondList = new ArrayList<>(4);
                // Indices 0 to 3 fill the first row and 4 to 7 the second, and later entries are
                // dropped, so a list of 6 gives rows of 4 and 2.
                for (int i = 0; i < tagList.length() && i < 8; i++) { //显示8个
                    if (i < 4) {
                        SubCategoryModel item = new SubCategoryModel(tagList.optJSONObject(i));
                        firstList.add(item);
                    } else {
                        SubCategoryModel item = new SubCategoryModel(tagList.optJSONObject(i));
                        secondList.add(item);
                    }
                }
                // Both rows are set whenever the list has entries, so a list of 3 leaves an empty
                // second row rather than a null one.
                tagResult.setFirstRowTags(firstList);
                tagResult.setSecondRowTags(secondList);
            }
        } catch (Exception e) {
            tagResult = null;
            LogFacade.error("", "", e);
        }
        return tagResult;
    }
}
