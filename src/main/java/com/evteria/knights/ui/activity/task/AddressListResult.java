/*
 * Holds a list of addresses as a load result and counts it as empty when AppUtils.isListEmpty says
 * so.
 */
package com.evteria.knights.ui.activity.task;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.ui.activity.model.AddressModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class AddressListResult extends LoadResult<ArrayList<AddressModel>> {

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(getData());
    }
}
