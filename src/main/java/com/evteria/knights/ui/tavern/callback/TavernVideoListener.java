package com.evteria.knights.ui.tavern.callback;

import com.evteria.knights.ui.tavern.data.TavernActivity;
import com.evteria.knights.ui.tavern.info.RankInfo;
import com.evteria.knights.ui.tavern.info.WorksDetail;

import java.util.List;

/**
 * Callbacks for showing a tavern activity's videos, lists, pages and detail.
 */
public interface TavernVideoListener {
    void showVideo(TavernActivity activity);

    void showVideoList(List<WorksDetail> infoList);

    /**
     * pageIndex identifies which page the rank list belongs to.
     */
    void showVideoPage(List<RankInfo> rankInfoList, int pageIndex);

    void setLoading(boolean visible);

    void showMoreVideoList(List<WorksDetail> worksDetails);

    void showVideoDetail(TavernActivity activity);

}
