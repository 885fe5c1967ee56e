/*
 * Loads the paged homepage feed over HTTP with a page size of 10 and parses each JSON body into a
 * HomepageData. parseResponse routes through parseAndCache, which stores the first page's raw body
 * in the GCData table under id 1. loadCache reads that row back through loadFromDb, so both paths
 * share parseHomepage. The activityUrl field carries state between pages: it is captured while
 * parsing page 1 and attached to type 1 title items on later pages, which get null if no page 1
 * has been parsed yet.
 */
package com.evteria.knights.ui.homepage.builder;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.dao.GCData;
import com.evteria.knights.dao.GCDataDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.loader.PageResult;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.homepage.feed.BannerInfo;
import com.evteria.knights.ui.homepage.feed.HomeItem;
import com.evteria.knights.ui.homepage.feed.ItemType;
import com.evteria.knights.ui.homepage.feed.TitleItem;
import com.evteria.knights.util.AppUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageLoader extends PagedLoader {

    /**
     * Activity link taken from the leading title item of the most recent page 1 parse.
     */
    private String activityUrl;

    public HomepageLoader(Context context) {
        super(context);
    }

    protected HomepageData parseAndCache(HttpResult result) {
        HomepageData data = null;
        // A null result or an empty body yields null, not an empty HomepageData.
        if (result != null && !TextUtils.isEmpty(result.getBody())) {
            try {
                // Only the first page is cached
                if (page == 1) {
                    GCData gcData = new GCData();
                    gcData.setId(1L);
                    gcData.setPayload(result.getBody());
                    DaoManager.getInstance().getGCDataDao().insertOrReplace(gcData);
                }
            } catch (Throwable throwable) {
                // A cache write failure is only printed, so parsing still goes ahead.
                throwable.printStackTrace();
            }
            try {
                JSONObject object = new JSONObject(result.getBody());
                data = parseHomepage(object);
            } catch (JSONException e) {
                // Malformed JSON is logged and null is returned.
                LogFacade.error("", "", e);
            }
        }
        return data;
    }

    @Override
    protected String getRequestName() {
        return "http://api.example/contentapi/knights/page/homepage/v4";
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "10");
        return params;
    }

    @Override
    protected PageResult parseResponse(HttpResult httpResult) {
        return parseAndCache(httpResult);
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    @Override
    protected PageResult loadCache() {
        return loadFromDb();
    }

    protected HomepageData loadFromDb() {
        QueryBuilder<GCData> queryBuilder = DaoManager.getInstance().getGCDataDao().queryBuilder();
        queryBuilder.where(GCDataDao.Properties.Id.eq(1L));
        HomepageData data = null;
        try {
            GCData gcData = null;
            // Null is returned when no row with id 1 exists. Any failure, including bad JSON, is
            // logged and also gives null.
            if (queryBuilder.list() != null && queryBuilder.list().size() > 0) {
                gcData = queryBuilder.list().get(0);
            }
            if (gcData == null) {
                return null;
            }
            JSONObject object = new JSONObject(gcData.getPayload());
            // parseHomepage branches on the current page value, so the stored body is parsed
            // against whatever page the loader is on.
            data = parseHomepage(object);
        } catch (Throwable e) {
            LogFacade.error("", "", e);
        } finally {
            return data;
        }
    }

    private HomepageData parseHomepage(JSONObject object) {
        HomepageData data = new HomepageData();
        if (object == null) {
            return data;
        }
        // On page 1 the tip is taken from blocks of type 17; if several exist, the last one wins.
        if (page == 1) {
            JSONArray array = object.optJSONArray("blocks");
            if (array != null && array.length() != 0) {
                final int length = array.length();
                for (int index = 0; index < length; index++) {
                    if (array.optJSONObject(index).optInt("type") == 17) {
                        data.setTip(new BannerInfo(array.optJSONObject(index)));
                    }
                }
            }
        }
        ArrayList<HomeItem> items = null;
        if (page == 1) {
            items = HomepageData.parseBlocks(object, null);
            // The url is only refreshed when page 1's first item is a TITLE; otherwise the
            // previous value stays.
            if (!AppUtils.isListEmpty(items) && items.get(0).getType() == ItemType.TITLE) {
                activityUrl = ((TitleItem) (items.get(0))).getActivityUrl();
            }
        } else {
            items = HomepageData.parseBlocks(object, activityUrl);
        }

        data.setBlocks(items);

        // A missing "isLastPage" key reads as false, so the page is treated as not the last.
        data.setLastPage(object.optBoolean("isLastPage"));

        return data;
    }
}
