/*
 * Holds one parsed page of activities; ActivityListLoader writes items directly through the
 * protected field, and the page counts as empty when AppUtils.isListEmpty judges that list empty.
 */
package com.evteria.knights.ui.basecamp.page;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.basecamp.model.ActivityListBlock;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class ActivityListResult extends PageResult {
    protected ArrayList<ActivityListBlock.ActivityInfo> items;

    public ArrayList<ActivityListBlock.ActivityInfo> getItems() {
        return items;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(items);
    }
}
