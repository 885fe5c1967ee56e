/*
 * Loads a game's play-duration ranking off the main thread and hands it to a callback.
 * loadDurationRank starts at most one DurationRankTask at a time, guarded by the loading flag that
 * the task clears when it finishes. The task holds the callback only weakly, so a callback that
 * has already been collected gets no result.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.os.AsyncTask;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.GameStatProto;
import com.evteria.knights.ui.gameinfo.callback.GameInfoCallback;
import com.evteria.knights.ui.gameinfo.holderdata.GameDurationRankData;
import com.evteria.knights.ui.gameinfo.request.GameDurationRankRequest;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;

/**
 * 加载游戏时长排行
 */
public class GameDurationRankPresenter {
    private boolean loading = false;

    public void loadDurationRank(long gameId, GameInfoCallback callback) {
        if (loading)
            return;
        loading = true;
        DurationRankTask task = new DurationRankTask(gameId, callback);
        TaskExecutors.executeLevel2(task);
    }

    /**
     * A non-static inner class, so it can read and reset the presenter's loading flag.
     */
    private class DurationRankTask extends AsyncTask<Void, Void, GameDurationRankData> {
        private long uuid;
        private long gameId;
        private WeakReference<GameInfoCallback> viewRef = null;

        DurationRankTask(long gameId, GameInfoCallback callback) {
            this.gameId = gameId;
            // The account id is read when the task is created, on the calling thread, not when the
            // request runs.
            this.uuid = AccountManager2.getInstance().getUuid();
            this.viewRef = new WeakReference<>(callback);
        }

        @Override
        protected GameDurationRankData doInBackground(Void... params) {
            return fetchDurationRank(params);
        }

        @Override
        protected void onPostExecute(GameDurationRankData gameDurationRankData) {
            onDurationRankLoaded(gameDurationRankData);
        }

        protected GameDurationRankData fetchDurationRank(Void... params) {
            GameDurationRankRequest request = new GameDurationRankRequest(uuid, gameId);
            GameStatProto.GetGameDurationRankRsp rsp = (GameStatProto.GetGameDurationRankRsp) request.getResult();
            if (rsp != null) {
                LogSettings.logObjectTagged("GameDurationRankPresenter", "getDurationRankList getRetCode " + rsp.getRetCode());
                // Only return code 0 yields data; any other code, or a missing response, gives
                // null.
                if (rsp.getRetCode() == 0) {
                    return GameDurationRankData.fromResponse(rsp);
                }
            } else {
                LogSettings.infoTagged("GameDurationRankPresenter", "getDurationRankList rsp == null");
            }
            return null;
        }

        protected void onDurationRankLoaded(GameDurationRankData gameDurationRankData) {
            super.onPostExecute(gameDurationRankData);
            // Cleared before the callback check, so a later load can start even if the view is
            // gone.
            loading = false;
            GameInfoCallback view = viewRef.get();
            if (view != null) {
                // A null result is passed to the view as well, as long as the view is still alive.
                view.showGameInfo(gameDurationRankData);
            }
        }
    }
}
