/*
 * Sends one reply in the background, shows a toast with the outcome, and on success posts a
 * locally built ReplyInfo on the default EventBus. sendReply sets the sending flag and starts a
 * SendReplyTask. doSend checks the inputs and calls the server off the main thread. handleResult
 * runs in onPostExecute, clears the flag and picks the toast. Calls made while the flag is set are
 * dropped, so each presenter has at most one reply in flight.
 */
package com.evteria.knights.ui.comment.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.model.User;
import com.evteria.knights.proto.ReplyProto;
import com.evteria.knights.ui.comment.data.ReplyInfo;
import com.evteria.knights.ui.comment.model.ReplyTarget;
import com.evteria.knights.ui.comment.request.PublishReplyRequest;
import com.evteria.knights.util.TaskExecutors;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class SendReplyPresenter {
    /**
     * Cleared only in handleResult, so a call that arrives while a task runs is dropped silently,
     * not queued.
     */
    protected boolean sending = false;

    /**
     * Does no validation itself: bad input still starts a task, which fails in doSend and ends
     * with the send_failed toast.
     */
    public void sendReply(String targetId, User targetUser, int replyType, String replyContent, List<Long> atList) {
        if (!sending) {
            sending = true;
            TaskExecutors.executeLevel2(new SendReplyTask(targetId, targetUser, replyType, replyContent, atList), new Void[0]);
        }
    }

    protected class SendReplyTask extends AsyncTask<Void, Void, String> {
        /**
         * Stays -1 unless a response arrives, so a skipped request or a null response always falls
         * through to the generic failure toast.
         */
        private int retCode = -1;

        protected String targetId;
        protected User currentUser;
        protected User targetUser;
        protected int replyType;
        protected String content;
        protected List<Long> mentionIds;

        protected SendReplyTask(String targetId, User targetUser, int replyType, String content, List<Long> mentionIds) {
            this.targetId = targetId;
            // The sender is read when the task is built, on the calling thread, so the reply keeps
            // the account that was current at that moment.
            this.currentUser = MyUserInfoManager.getInstance().getUser();
            this.targetUser = targetUser;
            this.replyType = replyType;
            this.content = content;
            this.mentionIds = mentionIds;
        }

        @Override
        protected String doInBackground(Void... p) {
            return doSend();
        }

        /**
         * Returns the new reply id only when the response code is 0. An invalid user on either
         * side, an empty targetId or empty content skips the request entirely and returns null.
         */
        protected String doSend() {
            String replyId = null;
            if (User.isValid(currentUser) && User.isValid(targetUser)
                    && !TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(content)) {
                ReplyProto.PublishReplyRsp rsp = new PublishReplyRequest(currentUser.getUid(), targetUser.getUid(), targetId, replyType, content, mentionIds).getResult();
                if (rsp == null) {
                    LogSettings.infoTagged("SendReplyPresenter", "SendReplyAsyncTask rsp == null");
                } else {
                    // Recorded before the success check so that handleResult can tell rejection
                    // codes apart after doSend has returned only null.
                    retCode = rsp.getRetCode();
                    if (rsp.getRetCode() != 0) {
                        LogSettings.infoTagged("SendReplyPresenter", "SendReplyAsyncTask rsp:" + rsp.getRetCode() + " " + rsp.getErrMsg());
                    } else {
                        replyId = rsp.getReplyId();
                    }
                }
            }
            return replyId;
        }

        @Override
        protected void onPostExecute(String replyId) {
            handleResult(replyId);
        }

        protected void handleResult(String replyId) {
            super.onPostExecute(replyId);
            // Reset before any result handling, so a new sendReply is accepted from here on.
            sending = false;
            // An empty id counts as a failure, the same as null.
            if (!TextUtils.isEmpty(replyId)) {
                Toast.makeText(KnightsApp.getAppContext(), R.string.send_success, Toast.LENGTH_SHORT).show();
                ReplyInfo reply = new ReplyInfo();
                reply.setReplyId(replyId);
                reply.setFromUser(currentUser);
                reply.setToUser(targetUser);
                reply.setContent(content);
                // The creation time is the device clock when the result arrives, since the
                // response supplies only the id.
                reply.setCreateTime(System.currentTimeMillis());
                // Keyed by targetId so subscribers can attach the reply to the right item without
                // reloading.
                EventBus.getDefault().post(new ReplyTarget(targetId, reply));
            } else {
                // Only codes 20013 and 20014 show ban_code_toast; every other failure, including
                // -1, shows send_failed.
                if (retCode == 20013 || retCode == 20014) {
                    Toast.makeText(KnightsApp.getAppContext(), R.string.ban_code_toast, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(KnightsApp.getAppContext(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
