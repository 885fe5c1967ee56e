/*
 * Loads the discovery page one page at a time, through the hooks of the paged loader it extends.
 * getParams supplies the query values, and parseResponse hands each response body to
 * buildBlockList. buildBlockList stores the raw first-page body in the GCData table under id 7,
 * then parses it into an ExploreBlockList. loadCache reads that stored row back through
 * readCachedBlocks.
 */
package com.evteria.knights.ui.explore.blocks;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.dao.GCData;
import com.evteria.knights.dao.GCDataDao;
import com.evteria.knights.db.DaoManager;
import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.explore.model.EmptyItem;
import com.evteria.knights.ui.explore.model.ItemType;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.DeviceInfo;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreBlockLoader extends PagedLoader {

    /**
     * Reads the row with id 7 and parses its payload as JSON. A malformed payload is logged and
     * yields null, as does a missing row.
     */
    protected ExploreBlockList readCachedBlocks() {
        QueryBuilder qb = DaoManager.getInstance().getGCDataDao().queryBuilder();
        qb.where(GCDataDao.Properties.Id.eq(7L));
        try {
            GCData data;
            if (qb.list() == null || qb.list().size() <= 0) {
                data = null;
            } else {
                data = (GCData) qb.list().get(0);
            }
            JSONObject cache = data == null ? null : new JSONObject(data.getPayload());
            return cache == null ? null : parseResult(cache);
        } catch (JSONException e) {
            LogFacade.error("", "", e);
            return null;
        }
    }

    // Cached data is not turned into a result; this always yields null.
    private ExploreBlockList parseResult(JSONObject data) {
        return null;
    }

    @Override
    protected PageResult parseResponse(HttpResult httpResult) {
        return buildBlockList(httpResult);
    }

    @Override
    protected PageResult loadCache() {
        return readCachedBlocks();
    }

    @Override
    protected String getRequestName() {
        return "https://app.example/recommend/discoverygate/v2";
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> param = new HashMap<>();
        // The server is asked for 10 blocks per page. The account uuid is sent as text through
        // String.valueOf.
        param.put("pageSize", "10");
        param.put("imei_md5", DeviceInfo.imeiMd5);
        param.put("uuid", String.valueOf(AccountManager2.getInstance().getUuid()));
        return param;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true;
    }

    /**
     * Returns null for a missing or empty body, and for any error raised while parsing it.
     */
    protected ExploreBlockList buildBlockList(HttpResult httpResult) {
        if (httpResult == null || TextUtils.isEmpty(httpResult.getBody())) {
            return null;
        }
        try {
            // Only page 1 is written, and insertOrReplace overwrites the previous copy. A storage
            // failure is printed and ignored, so parsing still goes ahead.
            if (page == 1) {
                GCData data = new GCData();
                data.setId((long) 7);
                data.setPayload(httpResult.getBody());
                DaoManager.getInstance().getGCDataDao().insertOrReplace(data);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            JSONObject root = new JSONObject(httpResult.getBody());
            ExploreBlockList result = new ExploreBlockList();
            // isLastPage defaults to false when absent. The blocks may be null, for which
            // parseBlocks gives its reasons.
            result.setLastPage(root.optBoolean("isLastPage"));
            result.setBlocks(ExploreBlockList.parseBlocks(root));
            // a leading big banner on the first page gets top padding
            if (page == 1 && !AppUtils.isListEmpty(result.getBlocks()) && result.getBlocks().get(0).getItemType() == ItemType.BIG_BANNER) {
                result.getBlocks().add(0, new EmptyItem(KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.main_padding_60), 0));
            }
            return result;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public ExploreBlockLoader(Context context) {
        super(context);
    }
}
