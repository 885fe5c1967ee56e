/*
 * Publishes a multi-part discussion post for a game, where each entry of contents becomes one row.
 * loadIntent reads the game and its flags and chooses the comment type. submitDiscussion validates
 * the account and game, then uploadPictures builds rows for plain entries at once and uploads each
 * entry that is also in picPaths, adding a row as each upload finishes. Once the row count matches
 * contents, sendDiscussion sorts the rows by position and starts the publish task. The attempt
 * counter tags each round so that upload callbacks from an older round are ignored.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evteria.knights.BaseContext;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.ui.gameinfo.callback.DownloadCallback;
import com.evteria.knights.ui.gameinfo.task.PublishViewpointTask;
import com.evteria.knights.ui.tavern.task.ImageUploadTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameDiscussionPresenter extends BaseContext {
    private final String tag = "GameDiscussionPresenter";
    private DownloadCallback view;
    private long gameId;
    private boolean isDeveloper;
    private String title;
    private List<Long> gameIds;
    private List<String> contents, picPaths;
    /**
     * Rows of the post being built. The list is reused and cleared on each submit, and it is
     * complete when its size equals contents.size().
     */
    private List<ViewpointInfoProto.Horizontal> horizontalList;

    private long uuid;
    private boolean subscribeGame;
    private boolean testingGame;
    private boolean submitting = false;
    /**
     * Incremented on each submit that gets past the submitting guard; each upload callback
     * compares it with the value it captured.
     */
    private int attempt = 0;
    private int commentType;

    public GameDiscussionPresenter(Context context, DownloadCallback view) {
        super(context);
        this.view = view;
        commentType = 3;
    }

    public void loadIntent(Intent i) {
        Uri uri = i.getData();
        if (uri != null) {
            // A uri without a numeric gameId gives 0, as a missing id from extras does.
            try {
                this.gameId = Long.parseLong(uri.getQueryParameter("gameId"));
            } catch (NumberFormatException e) {
                this.gameId = 0L;
            }
            this.isDeveloper = uri.getBooleanQueryParameter("isDeveloper", false);
            this.subscribeGame = uri.getBooleanQueryParameter("subscribeGame", false);
            this.testingGame = uri.getBooleanQueryParameter("testingGame", false);
        } else {
            this.gameId = i.getLongExtra("gameId", 0L);
            this.isDeveloper = i.getBooleanExtra("isDeveloper", false);
            this.subscribeGame = i.getBooleanExtra("subscribeGame", false);
            this.testingGame = i.getBooleanExtra("testingGame", false);
        }
        // The game id and the developer flag reach the view through these two callbacks.
        view.onDownloadProgress(gameId);
        view.onDownloadFinished(isDeveloper);
        // Same precedence as for comments: testing gives 2, otherwise subscribe gives 1, otherwise
        // 3.
        if (testingGame) {
            commentType = 2;
        } else if (subscribeGame) {
            commentType = 1;
        } else {
            commentType = 3;
        }
    }

    public void submitDiscussion(String title, List<String> contents, List<Long> gameIds, List<String> picPaths) {
        // Repeat calls while a post is in flight are ignored and do not bump attempt.
        if (submitting) {
            return;
        }
        this.submitting = true;
        attempt++;
        if (horizontalList == null) {
            horizontalList = new ArrayList<ViewpointInfoProto.Horizontal>();
        } else {
            horizontalList.clear();
        }
        this.title = title;
        this.gameIds = gameIds;
        this.contents = contents;
        this.picPaths = picPaths;
        uuid = AccountManager2.getInstance().getUuid();
        // This check runs after attempt is bumped, so even a rejected submit makes any callbacks
        // still pending from an earlier round stale.
        if (uuid <= 0 || gameId <= 0) {
            submitting = false;
            if (view != null)
                view.onDownloadState(-1, "uuid == " + uuid + " mGameId == " + gameId);
            return;
        }
        uploadPictures();
    }

    private void uploadPictures() {
        // Each entry not listed in picPaths becomes a row with content type 1 that holds the entry
        // itself, placed at its own index.
        for (int i = 0; i < contents.size(); i++) {
            if (!picPaths.contains(contents.get(i))) {
                ViewpointInfoProto.VerticalInRow.Builder verticalBuilder = ViewpointInfoProto.VerticalInRow.newBuilder();
                ViewpointInfoProto.VerticalInRow vertical = verticalBuilder.setPositionIndex(0).setContent(contents.get(i))
                        .setContentType(1).build();
                ViewpointInfoProto.Horizontal.Builder horizontalBuilder = ViewpointInfoProto.Horizontal.newBuilder();
                ViewpointInfoProto.Horizontal horizontal = horizontalBuilder.setPositionIndex(i)
                        .addVerticalInRow(vertical).setTemplateType(1).build();
                horizontalList.add(horizontal);
            }
        }
        // Equal sizes here mean every row was built without an upload. If picPaths still lists
        // paths, none of them matched an entry of contents, and that is reported as an error;
        // otherwise the post is sent directly.
        if (horizontalList.size() == contents.size()) {
            if (!AppUtils.isListEmpty(picPaths)) {
                submitting = false;
                view.onDownloadState(-1, "upload pic error!");
            } else {
                sendDiscussion();
            }
        } else {
            // Example: contents [a, p, b] with picPaths [p] gives rows for indexes 0 and 2 now and
            // one upload for index 1. When that upload succeeds, the third row brings the size to
            // 3 and triggers sendDiscussion.
            final int generation = attempt;
            for (int i = 0; i < contents.size(); i++) {
                if (picPaths.contains(contents.get(i))) {
                    final int position = i;
                    ImageUploadTask task = new ImageUploadTask(i, contents.get(i), 3, new ImageUploadTask.UploadCallback() {

                        @Override
                        public void onFailure(int type) {
                            // A callback from an earlier round must not touch the rows or the flag
                            // of the current one.
                            if (generation != attempt) {
                                return;
                            }
                            LogFacade.info(tag, "Pic upload failed!");
                            // After a failure the row count can no longer reach contents.size() in
                            // this round, so nothing is published. Clearing submitting lets the
                            // user submit again.
                            submitting = false;
                            view.onDownloadState(-1, "Pic upload failed = " + contents.get(position));
                        }

                        @Override
                        public void onSuccess(int type, String pictureUrl, String pictureLocalId, int index) {
                            if (generation != attempt) {
                                return;
                            }
                            ViewpointInfoProto.VerticalInRow.Builder verticalBuilder = ViewpointInfoProto.VerticalInRow.newBuilder();
                            verticalBuilder.setPositionIndex(0).setContent(pictureUrl).setContentType(2);
                            ViewpointInfoProto.Horizontal.Builder horizontalBuilder = ViewpointInfoProto.Horizontal.newBuilder();
                            // The row is placed at the index the callback reports. Rows are added
                            // in the order uploads complete, not by index, which is why
                            // sendDiscussion sorts them.
                            ViewpointInfoProto.Horizontal horizontal = horizontalBuilder.setPositionIndex(index)
                                    .addVerticalInRow(verticalBuilder.build())
                                    .setTemplateType(1).build();
                            horizontalList.add(horizontal);
                            //submit
                            if (horizontalList.size() == contents.size()) {
                                sendDiscussion();
                            }
                        }
                    });
                    task.execute();
                }
            }
        }
    }

    private void sendDiscussion() {
        // 重新排列一下，保证排列顺序
        Collections.sort(horizontalList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return comparePositions((ViewpointInfoProto.Horizontal) lhs, (ViewpointInfoProto.Horizontal) rhs);
            }

            public int comparePositions(ViewpointInfoProto.Horizontal lhs, ViewpointInfoProto.Horizontal rhs) {
                // Sorts in ascending order of position; the positions set in this class are list
                // indices, so the difference stays small.
                return lhs.getPositionIndex() - rhs.getPositionIndex();
            }
        });
        PublishViewpointTask task = new PublishViewpointTask(uuid, gameId, title, -1, 9, -1, null, gameIds, horizontalList, isDeveloper, commentType);
        // The same callback object serves every round; its success and failure handlers both clear
        // submitting.
        task.setListener(callback);
        TaskExecutors.executeLevel2(task);
    }

    private PublishViewpointTask.PublishCallback callback = new PublishViewpointTask.PublishCallback() {
        @Override
        public void onPublishSucceeded(String viewpointId) {
            submitting = false;
            view.onDownloadUrl(viewpointId);
        }

        @Override
        public void onPublishFailed(int retCode, String errMsg) {
            submitting = false;
            view.onDownloadState(retCode, errMsg);
        }
    };
}
