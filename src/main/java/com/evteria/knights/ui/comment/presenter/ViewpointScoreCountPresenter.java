/*
 * Fetches score statistics for one target in a background AsyncTask and passes them to a
 * DataCallback. loadScoreCount sets the loading flag and starts a ScoreCountTask with the view it
 * was given. The task calls the server off the main thread, converts the score counts, and in
 * handleScoreCount clears the flag and delivers the result, null on failure. The presenter holds
 * the view strongly and the task holds it only weakly.
 */
package com.evteria.knights.ui.comment.presenter;

import android.os.AsyncTask;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.data.ScoreStatistics;
import com.evteria.knights.ui.comment.request.GetScoreCountRequest;
import com.evteria.knights.ui.comment.view.DataCallback;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;

/**
 * 评论评分信息获取
 */
public class ViewpointScoreCountPresenter {
    /**
     * Held strongly for the presenter's lifetime; when it is null, loadScoreCount never starts a
     * task.
     */
    protected DataCallback view = null;
    protected boolean loading = false;

    public ViewpointScoreCountPresenter(DataCallback view) {
        this.view = view;
    }

    /**
     * Skipped while a load runs or when no view was given. The user id is read at call time on the
     * calling thread.
     */
    public void loadScoreCount(long targetId, int scoreType) {
        if (!loading && view != null) {
            loading = true;
            TaskExecutors.executeLevel2(new ScoreCountTask(view, AccountManager2.getInstance().getUuid(), targetId, scoreType), new Void[0]);
        }
    }

    /**
     * Receives the view as an argument instead of reading the presenter field, and keeps only a
     * weak reference to it.
     */
    private class ScoreCountTask extends AsyncTask<Void, Void, ScoreStatistics> {
        private WeakReference<DataCallback> viewRef = null;
        private long userId;
        private long targetId;
        private int scoreType;

        private ScoreCountTask(DataCallback view, long userId, long targetId, int scoreType) {
            viewRef = new WeakReference<>(view);
            this.userId = userId;
            this.targetId = targetId;
            this.scoreType = scoreType;
        }

        @Override
        protected ScoreStatistics doInBackground(Void... p) {
            return fetchScoreCount();
        }

        /**
         * A null response or non-zero code gives null; otherwise the response's score count list
         * is converted by ScoreStatistics.fromScoreCounts.
         */
        protected ScoreStatistics fetchScoreCount() {
            ScoreStatistics scores = null;
            ViewpointProto.GetScoreCountV2Rsp rsp = new GetScoreCountRequest(userId, targetId, scoreType).getResult();
            if (rsp == null) {
                LogSettings.infoTagged("ViewpointScoreCntPresenter", "GetScoreCountAsyncTask rsp == null");
            } else if (rsp.getRetCode() != 0) {
                LogSettings.infoTagged("ViewpointScoreCntPresenter", "GetScoreCountAsyncTask rsp:" + rsp.getRetCode() + " " + rsp.getErrMsg());
            } else {
                scores = ScoreStatistics.fromScoreCounts(rsp.getScoreCountList());
            }
            return scores;
        }

        @Override
        protected void onPostExecute(ScoreStatistics scores) {
            handleScoreCount(scores);
        }

        protected void handleScoreCount(ScoreStatistics scores) {
            super.onPostExecute(scores);
            // Cleared before delivery, and also when the view has been collected, so later calls
            // can load again.
            loading = false;
            // Null scores are delivered as well, so onData must treat null as a failed load.
            if (viewRef.get() != null) {
                viewRef.get().onData(scores);
            }
        }
    }
}
