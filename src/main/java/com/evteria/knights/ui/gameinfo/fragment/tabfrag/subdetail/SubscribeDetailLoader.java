/*
 * Fetches a game's developer details on a background AsyncTask and hands the parsed result, or
 * null, to a callback on the main thread. The running flag is shared with the task: load sets it,
 * and deliverResult clears it before the callback runs. The callback is held through a
 * WeakReference, so a pending load does not keep its receiver alive.
 */
package com.evteria.knights.ui.gameinfo.fragment.tabfrag.subdetail;

import android.os.AsyncTask;

import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.gameinfo.request.GameInfoResult;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;

public class SubscribeDetailLoader {

    protected boolean running = false;

    /**
     * 加载数据
     *
     * @param callback   加载完成后回调
     */
    public void load(long gameInfoId, DetailCallback callback) {
        // A call made while a load is running returns quietly, and its callback is never invoked.
        if (running) {
            return;
        }
        running = true;
        TaskExecutors.executeLevel2(new DetailLoadTask(gameInfoId, callback), new Void[0]);
    }

    private class DetailLoadTask extends AsyncTask<Void, Void, GameInfoResult> {
        protected long gameId;
        private WeakReference<DetailCallback> callbackRef;

        protected DetailLoadTask(long gameId, DetailCallback callback) {
            this.gameId = gameId;
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected GameInfoResult doInBackground(Void... params) {
            return fetchDetail(params);
        }

        protected GameInfoResult fetchDetail(Void... params) {
            HttpRequest request = new HttpRequest("http://api.example/contentapi/knights/developer/for_game");
            // The id is sent as decimal text; for example 42 becomes "42".
            request.addParam("gameId", gameId + "");

            HttpResult result = request.send("");
            // Any status other than OK yields null, which the callbacks treat as having no data.
            if (result.getStatus() == RequestStatus.OK) {
                return GameInfoResult.parse(result);
            }

            return null;
        }

        @Override
        protected void onPostExecute(GameInfoResult s) {
            deliverResult(s);

        }

        protected void deliverResult(GameInfoResult result) {
            super.onPostExecute(result);
            // The flag is cleared before the callback runs, so the callback itself may start a new
            // load.
            running = false;
            DetailCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onDetailLoaded(result);
            }
        }
    }
}
