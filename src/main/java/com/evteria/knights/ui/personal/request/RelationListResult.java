/*
 * Carries one page of related-user models; a null or empty list counts as empty.
 */
package com.evteria.knights.ui.personal.request;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.personal.model.RelationUserInfoModel;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class RelationListResult extends LoadResult<List<RelationUserInfoModel>> {
    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
