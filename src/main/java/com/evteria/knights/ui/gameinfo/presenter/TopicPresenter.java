/*
 * Loads a topic by id on a background AsyncTask and passes its introduction text to a
 * FollowCallback. fetchTopic returns the topic info only for a response with retCode 0 and logs
 * the code, or the missing response, in every case. showTopicInfo runs on the main thread and
 * calls the view only for a non-null result, so a failed load does not reach the view at all.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.evteria.knights.BaseContext;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.proto.TopicProto;
import com.evteria.knights.ui.gameinfo.callback.FollowCallback;
import com.evteria.knights.ui.gameinfo.request.TopicInfoRequest;
import com.evteria.knights.util.TaskExecutors;

public class TopicPresenter extends BaseContext {
    private FollowCallback view;

    public TopicPresenter(Context context, FollowCallback followCallback) {
        super(context);
        this.view = followCallback;
    }

    /**
     * There is no guard against overlapping loads: each call starts its own task, and each task's
     * result is delivered when that task finishes.
     */
    public void loadTopicInfo(int topicId) {
        LoadTopicTask task = new LoadTopicTask(topicId);
        TaskExecutors.executeLevel2(task, new Void[0]);
    }

    private class LoadTopicTask extends AsyncTask<Void, Void, TopicProto.ToTalKTopicInfo> {
        private int topicId;

        public LoadTopicTask(int topicId) {
            this.topicId = topicId;
        }

        @Override
        protected TopicProto.ToTalKTopicInfo doInBackground(Void... voids) {
            return fetchTopic(voids);
        }

        protected TopicProto.ToTalKTopicInfo fetchTopic(Void... params) {
            TopicInfoRequest request = new TopicInfoRequest(topicId);
            TopicProto.GetTopicInfoC2SRsp rsp = (TopicProto.GetTopicInfoC2SRsp) request.getResult();
            if (rsp != null) {
                LogFacade.info("GameInfoTopicPresenter", "GetTopicInfoC2SRsp rsp retCode = "
                        + rsp.getRetCode());
                // Any non-zero retCode falls through to return null.
                if (rsp.getRetCode() == 0) {
                    return rsp.getToTalKTopicInfo();
                }
            } else {
                LogFacade.info("GameInfoTopicPresenter", "GetTopicInfoC2SRsp rsp is null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(TopicProto.ToTalKTopicInfo result) {
            showTopicInfo(result);
        }

        protected void showTopicInfo(TopicProto.ToTalKTopicInfo result) {
            super.onPostExecute(result);
            // A null result, from a failed request or a non-zero retCode, leaves the view
            // untouched.
            if (result != null)
                view.onFollowResult(result.getKTopicInfo().getIntroduce());
        }
    }

}
