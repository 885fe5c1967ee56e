/*
 * Publishes a video post for the game named by the launching intent. loadIntent reads gameId and
 * the channel flags from a deep link or from extras, and cancels through the CommentCallback when
 * no positive gameId is found. submitWithVideo stores the video and delegates to submit, which
 * builds a PublishViewpointTask from the text, section, game list and stored video and runs it.
 * The task's result comes back to the same callback.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evteria.knights.BaseContext;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.proto.VideoInfoProto;
import com.evteria.knights.ui.gameinfo.callback.CommentCallback;
import com.evteria.knights.ui.gameinfo.task.PublishViewpointTask;
import com.evteria.knights.util.TaskExecutors;

import java.util.List;

/**
 * 视频帖Presenter
 */
public class VideoViewpointPresenter extends BaseContext {
    private final String tag = VideoViewpointPresenter.class.getSimpleName();

    private long gameId;
    private PublishViewpointTask request;
    /**
     * Set only by submitWithVideo and kept afterwards, so a later plain submit sends the same
     * video. It is null until the first submitWithVideo.
     */
    private VideoInfoProto.VideoInfo video;
    private boolean isDeveloper;
    private boolean subscribeGame;
    private boolean testingGame;
    /**
     * Channel 2 for testing, 1 for subscribed and 3 otherwise, unless gameId is not positive.
     */
    private int channelType = 3;

    private CommentCallback view;

    public VideoViewpointPresenter(Context context, CommentCallback commentCallback) {
        super(context);
        this.view = commentCallback;
    }

    public void loadIntent(Intent intent) {
        Uri uri = intent.getData();
        // A deep link gives only gameId and the two game flags and forces isDeveloper to false. A
        // non-numeric or missing gameId becomes 0.
        if (uri != null) {
            try {
                gameId = Long.parseLong(uri.getQueryParameter("gameId"));
            } catch (NumberFormatException e) {
                gameId = 0;
            }
            isDeveloper = false;
            subscribeGame = uri.getBooleanQueryParameter("subscribeGame", false);
            testingGame = uri.getBooleanQueryParameter("testingGame", false);
        } else {
            gameId = intent.getLongExtra("gameId", 0);
            isDeveloper = intent.getBooleanExtra("isDeveloper", false);
            subscribeGame = intent.getBooleanExtra("subscribeGame", false);
            testingGame = intent.getBooleanExtra("testingGame", false);
        }

        // A non-positive gameId cancels through the view and leaves channelType at its previous
        // value, 3 by default; submit rejects that id as well.
        if (gameId <= 0) {
            view.onCommentCancel();
        } else if (testingGame) {
            channelType = 2;
        } else if (subscribeGame) {
            channelType = 1;
        } else {
            channelType = 3;
        }
    }

    /**
     * 设置视频后发表
     */
    public void submitWithVideo(String whoReplied, String content, int sectionId, List<Long> gameIds, VideoInfoProto.VideoInfo video) {
        // The video must be stored before submit, because submit reads it from the field.
        this.video = video;
        submit(whoReplied, content, sectionId, gameIds);
    }

    public void submit(String whoReplied, String content, int sectionId, List<Long> gameIds) {
        long uuid = AccountManager2.getInstance().getUuid();
        // Nothing blocks overlapping calls: each call with valid ids starts a new task and
        // replaces the request field.
        if (uuid > 0 && gameId > 0) {
            request = new PublishViewpointTask(uuid, gameId, whoReplied, content, -1, 3, -1, sectionId,
                    gameIds, isDeveloper, channelType);
            request.setVideoInfo(video);
            request.setListener(requestListener);
            TaskExecutors.executeLevel2(request, new Void[0]);
        } else {
            view.onCommentPosted(-1, "illegal uuid or gameid");
        }
    }

    /**
     * Success passes the server text to onCommentError; failure passes the result code and message
     * to onCommentPosted.
     */
    private PublishViewpointTask.PublishCallback requestListener = new PublishViewpointTask
            .PublishCallback() {
        @Override
        public void onPublishSucceeded(String text) {
            view.onCommentError(text);
        }

        @Override
        public void onPublishFailed(int result, String msg) {
            view.onCommentPosted(result, msg);
        }
    };
}
