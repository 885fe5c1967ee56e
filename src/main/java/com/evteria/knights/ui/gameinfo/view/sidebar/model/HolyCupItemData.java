/*
 * Holy cup progress row built from ColligateInfo. It holds four "user/total" texts, one per cup
 * type, and the overall progress both as a fraction and as a formatted percentage string.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.model;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.ColligateInfo;
import com.evteria.knights.util.TextFormatter;

/**
 * 圣杯进度
 */
public class HolyCupItemData extends BaseHolderData {
    private float progress;
    private String firstProgressText;
    private String secondProgressText;
    private String thirdProgressText;
    private String fourthProgressText;
    private String downloadText;

    public HolyCupItemData() {
    }

    public String getFirstProgressText() {
        return firstProgressText;
    }

    public String getSecondProgressText() {
        return secondProgressText;
    }

    public String getThirdProgressText() {
        return thirdProgressText;
    }

    public String getFourthProgressText() {
        return fourthProgressText;
    }

    public String getDownloadText() {
        return downloadText;
    }

    public float getProgress() {
        return progress;
    }

    public static HolyCupItemData fromInfo(ColligateInfo info) {
        HolyCupItemData data = null;
        // No row is built when the first three types have no cups, so ColligateInfo's 1.0 fallback
        // progress never reaches this row. Cups of the fourth type alone do not produce a row
        // either.
        if (info == null || (info.getFirstCupCount() + info.getSecondCupCount() + info.getThirdCupCount()) == 0) {
            return data;
        }
        data = new HolyCupItemData();

        // For example, 2 user cups out of 4 give "2/4".
        data.firstProgressText = info.getFirstCupUserCount() + "/" + info.getFirstCupCount();
        data.secondProgressText = info.getSecondCupUserCount() + "/" + info.getSecondCupCount();
        data.thirdProgressText = info.getThirdCupUserCount() + "/" + info.getThirdCupCount();
        data.fourthProgressText = info.getFourthCupUserCount() + "/" + info.getFourthCupCount();
        // Progress is scaled to a percent before formatting, so 0.3 becomes about 30.0 as the
        // argument for download_process.
        data.downloadText = TextFormatter.formatResString(R.string.download_process, new Object[]{info.getCupProgress() * 100.0f});
        data.progress = info.getCupProgress();
        return data;
    }
}
