/*
 * Callback that receives a ScoreStatistics result through onData.
 */
package com.evteria.knights.ui.comment.view;

import com.evteria.knights.ui.comment.data.ScoreStatistics;

public interface DataCallback {
    public void onData(ScoreStatistics data);
}
