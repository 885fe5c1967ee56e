/*
 * Sends a like to the server, and on success posts the same LikeInfo on the default EventBus. like
 * ignores calls while a request is running; the liking flag is cleared in onPostExecute once the
 * outcome is known.
 */
package com.evteria.knights.ui.comment.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.LikeProto;
import com.evteria.knights.ui.comment.data.LikeInfo;
import com.evteria.knights.ui.comment.request.CommentLikeRequest;
import com.evteria.knights.util.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

public class LikeHelper {
    protected boolean liking = false;

    public void like(LikeInfo info) {
        if (!liking) {
            liking = true;
            TaskExecutors.executeLevel2(new LikeTask(info), new Void[0]);
        }
    }


    protected class LikeTask extends AsyncTask<Void, Void, Boolean> {
        protected LikeInfo info;

        protected long userId;

        protected LikeTask(LikeInfo info) {
            this.info = info;
            // The user id is read on the calling thread when the task is built, not when it runs.
            userId = AccountManager2.getInstance().getUuid();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            if (info != null && !TextUtils.isEmpty(info.getDataId())) {
                LikeProto.CommentLikeRsp rsp = new CommentLikeRequest(userId, info.getDataId(), info.getDataType(), info.getLikeType()).getResult();
                if (null == rsp) {
                    result = false;
                    LogSettings.infoTagged("CommentLikePresenter", "rsp == null");
                } else {
                    if (rsp.getRetCode() == 0) {
                        return Boolean.valueOf(true);
                    }
                    result = false;
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result != null && result.booleanValue()) {
                // A failed like posts nothing, so subscribers see only successful likes.
                EventBus.getDefault().post(info);
            }
            liking = false;
        }
    }
}
