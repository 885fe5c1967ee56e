/*
 * Carries one load of the honor detail screen: the honor itself plus one page of users who own it,
 * as filled by HonorInfoTask.
 */
package com.evteria.knights.ui.honor.task;

import com.evteria.knights.loader.LoadResult;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.honor.model.HonorInfoModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class HonorInfoResult extends LoadResult {

    private HonorInfoModel honorInfo;

    private ArrayList<User> ownerList;
    private int page;


    public HonorInfoModel getHonorInfo() {
        return honorInfo;
    }

    public void setHonorInfo(HonorInfoModel honorInfo) {
        this.honorInfo = honorInfo;
    }

    public ArrayList<User> getOwnerList() {
        return ownerList;
    }

    public void setOwnerList(ArrayList<User> ownerList) {
        this.ownerList = ownerList;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Reports empty only when both parts are absent. A result that has the honor but no owners
     * still counts as content.
     */
    @Override
    public boolean isEmpty() {
        if (honorInfo == null && AppUtils.isListEmpty(ownerList)) {
            return true;
        } else {
            return false;
        }
    }
}
