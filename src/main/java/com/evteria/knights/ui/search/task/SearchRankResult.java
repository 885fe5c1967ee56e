/*
 * Page result carrying the ranking items parsed by the rank loader. It is empty whenever
 * AppUtils.isListEmpty holds for the list, which stays null until setRankList is called.
 */
package com.evteria.knights.ui.search.task;

import com.evteria.knights.loader.PageResult;
import com.evteria.knights.ui.search.model.RankItem;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;

public class SearchRankResult extends PageResult {
    private ArrayList<RankItem> rankList;

    public ArrayList<RankItem> getRankList() {
        return rankList;
    }

    public void setRankList(ArrayList<RankItem> rankList) {
        this.rankList = rankList;
    }

    @Override
    public boolean isEmpty() {
        return AppUtils.isListEmpty(rankList);
    }
}
