/*
 * Loads combined game info for the sidebar off the main thread and hands the result to an
 * InfoCallback. The loading flag lets loadColligateInfo start only one ColligateInfoTask at a
 * time. The task runs the request in the background, parses a successful reply, then clears the
 * flag and delivers the result, or null on failure.
 */
package com.evteria.knights.ui.gameinfo.view.sidebar.presenter;

import android.os.AsyncTask;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.gameinfo.view.sidebar.data.ColligateInfo;
import com.evteria.knights.ui.gameinfo.view.sidebar.panel.InfoCallback;
import com.evteria.knights.ui.gameinfo.view.sidebar.request.GetGameColligateInfoRequest;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;

public class SidebarPresenter {

    /**
     * Set in loadColligateInfo and cleared in deliverResult; while it is true, a new call is
     * dropped, not queued, even for another gameId.
     */
    private boolean loading = false;

    private InfoCallback view;

    public SidebarPresenter(InfoCallback callback) {
        this.view = callback;
    }

    public void loadColligateInfo(long gameId) {
        if (!loading) {
            loading = true;
            TaskExecutors.executeLevel2(new ColligateInfoTask(gameId, view), new Void[0]);
        }
    }

    private class ColligateInfoTask extends AsyncTask<Void, Void, ColligateInfo> {

        private long gameId;

        private long userId;

        /**
         * Weak, so a pending task does not by itself keep the callback alive; a collected callback
         * simply gets no result.
         */
        private WeakReference<InfoCallback> viewRef = null;

        ColligateInfoTask(long gameId, InfoCallback callback) {
            this.gameId = gameId;
            // The user id is read when the task is created, not when it runs.
            userId = AccountManager2.getInstance().getUuid();
            viewRef = new WeakReference<>(callback);
        }

        @Override
        protected ColligateInfo doInBackground(Void... voids) {
            return fetchColligateInfo(voids);
        }

        protected ColligateInfo fetchColligateInfo(Void[] params) {
            ViewpointProto.GetGameColligateInfoRsp rsp = (ViewpointProto.GetGameColligateInfoRsp) new GetGameColligateInfoRequest(gameId, userId).getResult();
            ColligateInfo colligateInfo = null;
            // A null response and a non-zero return code both leave colligateInfo null, so the
            // callback gets null for either failure.
            if (rsp == null) {
                LogSettings.infoTagged("SidebarPresenter", "GetGameColligateInfoRsp == null");
            } else {
                LogSettings.logObjectTagged("SidebarPresenter", "rsp.getRetCode() == " + rsp.getRetCode());
                if (rsp.getRetCode() == 0) {
                    colligateInfo = ColligateInfo.parse(rsp);
                }
            }
            return colligateInfo;
        }

        @Override
        protected void onPostExecute(ColligateInfo colligateInfo) {
            deliverResult(colligateInfo);
        }

        protected void deliverResult(ColligateInfo gameInfo) {
            super.onPostExecute(gameInfo);
            // Reset before the callback, so the callback can start a new load right away.
            loading = false;
            InfoCallback callback = viewRef.get();
            if (callback != null) {
                callback.onInfoLoaded(gameInfo);
            }
        }
    }
}
