/*
 * Loads a game's intro for a view and hands it back through ViewpointListener. loadIntro starts at
 * most one IntroTask at a time. fetchIntro sends the request on a background thread with the
 * account's uuid, and deliverIntro, on the main thread, clears the loading flag and passes the
 * result on. The view is held weakly, so a view that has gone receives nothing.
 */
package com.evteria.knights.ui.comment.presenter;

import android.os.AsyncTask;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.comment.data.ViewpointInfo;
import com.evteria.knights.ui.comment.request.GetGameIntroInfoRequest;
import com.evteria.knights.ui.comment.view.BaseViewCallback;
import com.evteria.knights.ui.comment.view.ViewpointListener;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;

public class DeveloperWordsPresenter {
    protected WeakReference<BaseViewCallback> viewRef = null;
    protected boolean loading = false;

    public DeveloperWordsPresenter(BaseViewCallback view) {
        viewRef = new WeakReference<>(view);
    }

    public void loadIntro(String id) {
        if (!loading) {
            loading = true;
            TaskExecutors.executeLevel2(new IntroTask(id), new Void[0]);
        }
    }


    protected class IntroTask extends AsyncTask<Void, Void, ViewpointInfo> {
        private String gameId;

        public IntroTask(String gameId) {
            this.gameId = gameId;
        }

        /**
         * Returns null when there is no response, the return code is not 0, or the response
         * carries no game intro; the first two cases are logged.
         */
        protected ViewpointInfo fetchIntro(Void... params) {
            ViewpointInfo result = null;
            ViewpointProto.GetGameIntroInfoRsp rsp = new GetGameIntroInfoRequest(AccountManager2.getInstance().getUuid(), gameId).getResult();
            if (null == rsp) {
                LogSettings.infoTagged("DeveloperWordsPresenter", "GetViewpointInfoAsyncTask rsp == null");
            } else if (rsp.getRetCode() == 0) {
                result = rsp.hasGameIntro() ? ViewpointInfo.fromGameIntroProto(rsp.getGameIntro()) : null;
            } else {
                LogSettings.infoTagged("DeveloperWordsPresenter", "GetViewpointInfoAsyncTask:" + rsp.getRetCode() + " " + rsp.getErrMsg());
            }
            return result;
        }


        @Override
        protected ViewpointInfo doInBackground(Void... params) {
            return fetchIntro(params);
        }

        /**
         * The loading flag is cleared before the view check, so a later loadIntro works even if
         * the view has gone. A view that is not a ViewpointListener is never called.
         */
        protected void deliverIntro(ViewpointInfo viewpointInfo) {
            super.onPostExecute(viewpointInfo);
            BaseViewCallback callback = viewRef.get();
            loading = false;
            if (callback != null && (callback instanceof ViewpointListener)) {
                ((ViewpointListener) callback).onViewpoint(viewpointInfo);
            }
        }

        @Override
        protected void onPostExecute(ViewpointInfo viewpointInfo) {
            deliverIntro(viewpointInfo);
        }
    }
}
