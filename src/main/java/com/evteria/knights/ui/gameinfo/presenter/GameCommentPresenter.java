/*
 * Posts a scored comment on a game. loadIntent reads the target game and its flags from either a
 * uri or intent extras, tells the view which game it replies to, and picks a comment type.
 * submitComment then checks the account and game id and starts a PublishViewpointTask on a
 * background executor. The submitting flag is shared with the publish callback: it blocks repeat
 * submits until the callback reports success or failure. The callback also builds the posted
 * comment from the fields that submitComment stored.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evteria.knights.BaseContext;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.ui.comment.data.CommentInfo;
import com.evteria.knights.ui.gameinfo.callback.ReplyCallback;
import com.evteria.knights.ui.gameinfo.task.PublishViewpointTask;
import com.evteria.knights.util.TaskExecutors;

import java.util.List;

public class GameCommentPresenter extends BaseContext {
    private final String tag = "GameCommentPresenter";
    private ReplyCallback view;
    private long gameId;

    private String shortComment;
    private String comment;
    private int score;
    private long uuid;
    private boolean subscribeGame;
    private boolean testingGame;
    private boolean submitting = false;
    private int commentType;

    public GameCommentPresenter(Context context, ReplyCallback view) {
        super(context);
        this.view = view;
        commentType = 3;
    }

    public void loadIntent(Intent i) {
        // When a uri is present it is the only source; the intent extras are read only when it is
        // absent.
        Uri uri = i.getData();
        if (uri != null) {
            // A uri with no numeric gameId gives 0. From extras, a missing id also
            // becomes 0, which submitComment rejects.
            try {
                this.gameId = Long.parseLong(uri.getQueryParameter("gameId"));
            } catch (NumberFormatException e) {
                this.gameId = 0L;
            }
            this.subscribeGame = uri.getBooleanQueryParameter("subscribeGame", false);
            this.testingGame = uri.getBooleanQueryParameter("testingGame", false);
        } else {
            this.gameId = i.getLongExtra("gameId", 0L);
            this.subscribeGame = i.getBooleanExtra("subscribeGame", false);
            this.testingGame = i.getBooleanExtra("testingGame", false);
        }
        view.onReplyTarget(gameId);
        // Testing takes precedence over subscribe: with both flags true the type is 2, and with
        // neither it is 3.
        if (testingGame) {
            commentType = 2;
        } else if (subscribeGame) {
            commentType = 1;
        } else {
            commentType = 3;
        }

    }

    public void submitComment(String comment, int rating, List<Long> selectTags) {
        // A second submit while one is in flight is dropped silently, with no callback to the
        // view.
        if (submitting) {
            return;
        }
        this.submitting = true;
        // Stored in fields because the publish callback runs later and reads them.
        this.comment = comment;
        this.score = rating;
        uuid = AccountManager2.getInstance().getUuid();
        // A uuid of 0 or below, or a game id of 0 or below, fails at once with code -1. Clearing
        // submitting first lets the user retry.
        if (uuid <= 0 || gameId <= 0) {
            submitting = false;
            if (view != null)
                view.onReplyResult(-1, "uuid == " + uuid + " mGameId == " + gameId);
            return;
        }
        PublishViewpointTask task = new PublishViewpointTask(uuid, gameId, null, comment, rating, 1, selectTags, false, commentType);
        task.setListener(commentCallback);
        TaskExecutors.executeLevel2(task);
    }

    private PublishViewpointTask.PublishCallback commentCallback = new PublishViewpointTask.PublishCallback() {
        @Override
        public void onPublishSucceeded(String viewpointId) {
            submitting = false;
            CommentInfo commentInfo = new CommentInfo();
            commentInfo.setCommentId(viewpointId);
            commentInfo.setGameId(gameId);
            // The local copy uses the current user and the clock time, so the view can show the
            // new comment at once; create and update times are the same value.
            commentInfo.setUser(MyUserInfoManager.getInstance().getUser());
            commentInfo.setShortComment(shortComment);
            commentInfo.setComment(comment);
            commentInfo.setScore(score);
            commentInfo.setUpdateTime(System.currentTimeMillis());
            commentInfo.setCreateTime(commentInfo.getUpdateTime());
            commentInfo.setStatus(1);
            view.onReplyPosted(commentInfo);
        }

        @Override
        public void onPublishFailed(int retCode, String errMsg) {
            submitting = false;
            view.onReplyResult(retCode, errMsg);
        }
    };
}
