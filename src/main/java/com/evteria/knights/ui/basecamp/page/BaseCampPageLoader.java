/*
 * Loads the base camp page and turns its JSON into a BaseCampPageResult holding typed blocks plus
 * the names from the first name-list block. parseResponse hands the HTTP result to parseResult.
 * parseResult lets BaseCampPageResult.parseBlocks build the blocks and then scans them for names.
 * The other overrides give PagedLoader the request name, no parameters and caching switched on.
 */
package com.evteria.knights.ui.basecamp.page;

import android.content.Context;
import android.text.TextUtils;

import com.evteria.knights.loader.PagedLoader;
import com.evteria.knights.loader.PageResult;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.ui.basecamp.model.BaseCampBlock;
import com.evteria.knights.ui.basecamp.model.NameListBlock;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseCampPageLoader extends PagedLoader {
    public BaseCampPageLoader(Context context) {
        super(context);
    }

    protected BaseCampPageResult createResult() {
        return null;
    }

    @Override
    protected String getRequestName() {
        return "http://app.example/contentapi/knights/page/basecamp2";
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
        return parseResult(result);
    }

    protected BaseCampPageResult parseResult(HttpResult result) {
        BaseCampPageResult baseCampPageResult = null;
        // A null result or an empty body returns null, not an empty page.
        if (result != null && !TextUtils.isEmpty(result.getBody())) {
            baseCampPageResult = new BaseCampPageResult();
            try {
                JSONObject jsonObject = new JSONObject(result.getBody());
                baseCampPageResult.blocks = BaseCampPageResult.parseBlocks(jsonObject);
                ArrayList<NameListBlock.Item> activityList = null;
                if (!AppUtils.isListEmpty(baseCampPageResult.getBlocks())) {
                    for (BaseCampBlock block : baseCampPageResult.getBlocks()) {
                        if (block instanceof NameListBlock) {
                            activityList = ((NameListBlock) block).getItems();
                            // Only the first NameListBlock is read; the break leaves any later
                            // name-list blocks unused for names.
                            break;
                        }
                    }
                }
                // Names are copied in item order, e.g. items A, B, C give names [A, B, C]; with no
                // name-list block, or one with no items, names stays null.
                if (!AppUtils.isListEmpty(activityList)) {
                    ArrayList<String> activityNames = new ArrayList<>(activityList.size());
                    for (NameListBlock.Item activity : activityList) {
                        activityNames.add(activity.getName());
                    }
                    baseCampPageResult.names = activityNames;
                }
            } catch (Exception ex) {
                // A parse error drops the whole page and returns null, even when blocks was
                // already filled.
                LogFacade.error("", "", ex);
                return null;
            }
        }
        return baseCampPageResult;
    }

    @Override
    protected PageResult loadCache() {
        return createResult();
    }
}
