/*
 * Abstract presenter for a paged game list: subclasses read arguments, refresh, reload, load more
 * pages and take filter parameters, and release ends their work by calling cancel. The one shared
 * helper, paramsDiffer, compares two filter maps, which subclasses can use to decide whether new
 * parameters call for a fresh load.
 */
package com.evteria.knights.ui.gamelist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 游戏列表presenter
 */

public abstract class GameListPresenter extends BaseContext {

    public GameListPresenter(Context context) {
        super(context);
    }

    public abstract void setArguments(Bundle arguments);

    public abstract void refresh();

    public abstract void reload();

    public abstract void loadMore();

    /**
     * Teardown entry point; it delegates to cancel.
     */
    public void release() {
        cancel();
    }

    public abstract void cancel();

    /**
     * A null map against an empty one counts as different, while two nulls or two empty maps count
     * as equal. Otherwise the sizes must match and every key of map0 must be in map1 with an equal
     * value, compared null-safely by TextUtils.equals: {a=1} against {a=1} is equal, {a=1} against
     * {a=2} differs.
     */
    protected boolean paramsDiffer(HashMap<String, String> map0, HashMap<String, String> map1) {
        if ((map0 == null && map1 != null) || (map0 != null && map1 == null)) {
            return true;
        } else if (map0 == null && map1 == null) {
            return false;
        } else if (map0.isEmpty() && map1.isEmpty()) {
            return false;
        } else if (map0.size() != map1.size()) {
            return true;
        } else {
            Iterator<Map.Entry<String, String>> iterator = map0.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (!map1.containsKey(entry.getKey())) {
                    return true;
                } else if (!TextUtils.equals(entry.getValue(), map1.get(entry.getKey()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public abstract void refreshWithParams(HashMap<String, String> params);

    public abstract void setParams(HashMap<String, String> params);

    public abstract String getPageName();

    @Override
    public abstract String getDescriptor();
}
