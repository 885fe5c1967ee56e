/*
 * Fetches the circle page over HTTP and pulls one ad block out of its JSON. The paged loader base
 * calls parseResponse with the HTTP result and loadCache for cached data. Here the cache path
 * delegates to createAdResult, which yields null unless a subclass overrides it.
 */
package com.evteria.knights.ui.knightscircle.loader;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.loader.PageResult;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.knightscircle.feed.AdItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 骑士圈广告
 */
public class CirclePageLoader extends PagedLoader {
    @Override
    protected PageResult parseResponse(HttpResult result) {
        return parseCirclePage(result);
    }

    @Override
    protected PageResult loadCache() {
        return createAdResult();
    }

    public CirclePageLoader(Context context) {
        super(context);
    }

    protected CirclePageResult createAdResult() {
        return null;
    }

    @Override
    protected String getRequestName() {
        return "http://content.example/contentapi/knights/page/circle";
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    /**
     * Returns null for a missing or empty body and for any parse failure, while a body without a
     * non-empty "blocks" array gives an empty result. Otherwise the first block whose type field
     * equals 12 becomes the ad and later matches are ignored, so with blocks of types 5, 12, 12
     * only the second block is used.
     */
    protected CirclePageResult parseCirclePage(HttpResult result) {
        if (result == null || TextUtils.isEmpty(result.getBody())) {
            return null;
        }
        CirclePageResult circlePageResult = null;
        try {
            circlePageResult = new CirclePageResult();
            JSONObject jsonObject = new JSONObject(result.getBody());
            JSONArray jsonArray = jsonObject.optJSONArray("blocks");
            if (jsonArray == null || jsonArray.length() == 0) {
                return circlePageResult;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.optJSONObject(i);
                if (o != null && o.optInt("type") == 12) {
                    circlePageResult.adItem = new AdItem(o);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            circlePageResult = null;
        }
        return circlePageResult;
    }
}
