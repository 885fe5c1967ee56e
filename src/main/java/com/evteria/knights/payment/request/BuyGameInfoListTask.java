/*
 * Load result that carries a list of purchased-game records and counts as empty whenever
 * AppUtils.isListEmpty judges its data list empty.
 */
package com.evteria.knights.payment.request;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.payment.data.BuyGameInfo;
import com.evteria.knights.util.AppUtils;

import java.util.List;

public class BuyGameInfoListTask extends LoadResult<List<BuyGameInfo>> {
    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
