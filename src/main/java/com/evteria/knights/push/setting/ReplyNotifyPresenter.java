package com.evteria.knights.push.setting;

import android.os.AsyncTask;
import android.widget.Toast;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.entity.Flags;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.UserProto;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends the reply-notification setting for the logged-in account and stores it locally only after
 * the server accepts it.
 */
public class ReplyNotifyPresenter {
    /**
     * Set before the task starts and cleared only in handleResult, so calls made meanwhile are
     * dropped, not queued.
     */
    protected boolean requesting = false;

    public void setReplyNotify(boolean isReplyNotify) {
        if (!requesting) {
            long accountUuid = AccountManager2.getInstance().getUuid();
            // Nothing is sent without a logged-in account; requesting stays false so a later call
            // can try again.
            if (accountUuid > 0) {
                requesting = true;
                TaskExecutors.executeLevel2(new SetReplyNotifyAsyncTask(accountUuid, isReplyNotify), new Void[0]);
            }
        }
    }

    protected class SetReplyNotifyAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private long uuid;
        private boolean isReplyNotify;

        public SetReplyNotifyAsyncTask(long uuid, boolean isReplyNotify) {
            this.uuid = uuid;
            this.isReplyNotify = isReplyNotify;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected Boolean sendRequest(Void... params) {
            SetUserSettingRequest request = new SetUserSettingRequest(uuid, isReplyNotify);
            UserProto.SetUserSettingRsp respProto = request.getResult();
            // A missing response or any nonzero retCode counts as failure.
            return (respProto == null || respProto.getRetCode() != 0) ? false : true;
        }

        /**
         * The local setting changes only on success. The posted Flags carries both the requested
         * value and the outcome.
         */
        protected void handleResult(Boolean result) {
            super.onPostExecute(result);

            requesting = false;
            LogSettings.logObjectTagged("SettingReplyNotifyPresenter", "SetReplyNotifyAsyncTask result:" + result);
            if (result) {
                AppSettings.getInstance().setReplyNotify(isReplyNotify);
            }
            Toast.makeText(KnightsApp.getAppContext(),
                    result ? R.string.setting_successed : R.string.setting_failed,
                    Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new Flags(isReplyNotify, result));
        }
    }
}
