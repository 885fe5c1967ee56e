/*
 * Callbacks that deliver a tavern activity, its works lists, the first rank page with the joined
 * count, later pages of works, activity detail and the sign-up outcome to a view.
 */
package com.evteria.knights.ui.tavern.callback;

import com.evteria.knights.ui.tavern.data.TavernActivity;
import com.evteria.knights.ui.tavern.info.RankInfo;
import com.evteria.knights.ui.tavern.info.WorksDetail;

import java.util.List;

public interface TavernVideoListener {
    void showVideo(TavernActivity activity);

    void showVideoList(List<WorksDetail> infoList);

    /**
     * joinCount is the number of users who joined the activity.
     */
    void showVideoPage(List<RankInfo> rankInfoList, int joinCount);

    void onSignUpResult(boolean success);

    void showMoreVideoList(List<WorksDetail> worksDetails);

    void showVideoDetail(TavernActivity activity);

}
