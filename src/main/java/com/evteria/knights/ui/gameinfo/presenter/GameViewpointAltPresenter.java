/*
 * Collects a game review from the editor, uploads its local pictures, and publishes the review as
 * a list of rows ordered by position. loadIntent fixes the game id, the optional activity id and
 * the channel type. submit stores the title, contents, section and picture list, then uploadPics
 * adds text rows straight away and picture rows as each ImageUploadTask reports back.
 * submitViewpoint publishes only once both readiness flags allow it: it sorts the rows and hands
 * them to a PublishViewpointTask, whose callbacks report to the LikeCallback. An attempt counter
 * shared with the upload callbacks lets a new submit make replies from an earlier one be ignored.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evteria.knights.BaseContext;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.proto.VideoInfoProto;
import com.evteria.knights.proto.ViewpointInfoProto;
import com.evteria.knights.ui.gameinfo.callback.LikeCallback;
import com.evteria.knights.ui.gameinfo.task.PublishViewpointTask;
import com.evteria.knights.ui.tavern.task.ImageUploadTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 游戏评测发表写作Presenter
 */
public class GameViewpointAltPresenter extends BaseContext {
    private static final String LOG_TAG = GameViewpointAltPresenter.class.getSimpleName();

    private long uuid;
    private long gameId;
    /**
     * Blocks a second submit while one is running. Any failure clears it, but a successful publish
     * leaves it true, so later submit calls on this presenter return at once.
     */
    private boolean submitting = false;
    /**
     * Raised by each accepted submit. Upload callbacks compare it with the value they captured and
     * do nothing once it has moved on.
     */
    private int attempt = 0;
    private String title;
    private List<String> contents;
    private int sectionId;
    /**
     * Stays -1 unless a deep link carries a non-empty actId query parameter.
     */
    private int actId = -1;
    private List<Long> gameIds;
    private PublishViewpointTask request;
    private boolean isDeveloper;
    private boolean subscribeGame;
    private boolean testingGame;
    /**
     * Content strings listed here become picture rows after upload; any other entry of contents
     * becomes a text row.
     */
    private List<String> uploadedPics;
    /**
     * Set by addVideo. In anonymous mode publishing waits for it, and it raises by one the row
     * count that the upload callback waits for.
     */
    private boolean videoReady = false;
    /**
     * Set once every content row is in horizontals; only the publish callbacks reset it.
     */
    private boolean picsReady = false;
    /**
     * Rows sent to the server, rebuilt by each submit. addVideo appends to this list, so submit
     * must have created it first.
     */
    private List<ViewpointInfoProto.Horizontal> horizontals;
    /**
     * When true, content rows start at position 1 so the video row at position 0 stands alone at
     * the top, and publishing also needs a video.
     */
    private boolean anonymous = false;
    /**
     * Set to 2 for a testing game, 1 for a subscribed game and 3 otherwise; chosen at the end of
     * loadIntent.
     */
    private int channelType = 3;

    private LikeCallback view;

    public GameViewpointAltPresenter(Context context, LikeCallback likeCallback) {
        super(context);
        this.view = likeCallback;
    }

    public void loadIntent(Intent intent) {
        Uri uri = intent.getData();
        // A data URI means a deep link: only its query parameters are read and isDeveloper is
        // forced to false. Otherwise every value comes from intent extras, which default to 0 or
        // false.
        if (uri != null) {
            // A link without a numeric gameId leaves gameId 0, which submit turns away.
            try {
                gameId = Long.parseLong(uri.getQueryParameter("gameId"));
            } catch (NumberFormatException e) {
                gameId = 0;
            }
            String id = uri.getQueryParameter("actId");
            if (!TextUtils.isEmpty(id)) {
                actId = Integer.parseInt(id);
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

        view.onLikeTarget(gameId);
        view.onDownloadFinished(isDeveloper);

        // Testing is checked before subscribed, so a link with both flags true gets channel 2.
        if (testingGame) {
            channelType = 2;
        } else if (subscribeGame) {
            channelType = 1;
        } else {
            channelType = 3;
        }
    }

    /**
     * 发表评测
     */
    public void submit(String title, List<String> contents, int sectionId, List<Long> gameIds, List<String> uploadedPics) {
        // Returns silently while an earlier submit is still in progress.
        if (submitting) {
            return;
        }
        // Rows and the video flag from any earlier attempt are dropped here, so a video added
        // before this call is lost; addVideo belongs after submit.
        if (horizontals == null) {
            horizontals = new ArrayList<>();
        } else {
            horizontals.clear();
        }
        videoReady = false;
        submitting = true;
        attempt++;
        this.title = title;
        this.contents = contents;
        this.sectionId = sectionId;
        this.gameIds = gameIds;
        this.uploadedPics = uploadedPics;
        uuid = AccountManager2.getInstance().getUuid();
        // Both ids must be positive. Otherwise the view gets code -1 with both values in the
        // message, and submitting is released.
        if (uuid > 0 && gameId > 0) {
            uploadPics();
        } else {
            submitting = false;
            if (view != null) {
                view.onLikeResult(-1, "uuid == " + uuid + " mGameId == " + gameId);
            }
        }
    }

    private void uploadPics() {
        ViewpointInfoProto.VerticalInRow verticalInRow;
        ViewpointInfoProto.Horizontal horizontal;
        int position;
        // 先把不需要上传的内容添加入列表
        for (int i = 0; i < contents.size(); i++) {
            if (!uploadedPics.contains(contents.get(i))) {
                if (anonymous) {
                    // Example: with anonymous on, contents[0] gets position 1 and contents[2] gets
                    // position 3, which leaves 0 for the video row.
                    position = i + 1;
                } else {
                    position = i;
                }
                verticalInRow = ViewpointInfoProto.VerticalInRow.newBuilder()
                        .setPositionIndex(0)
                        .setContent(contents.get(i))
                        .setContentType(1)
                        .build();
                horizontal = ViewpointInfoProto.Horizontal.newBuilder()
                        .setPositionIndex(position)
                        .addVerticalInRow(verticalInRow)
                        .setTemplateType(1)
                        .build();
                horizontals.add(horizontal);
            }
        }
        // 所有内容都已加入列表时无需上传,直接提交
        if (horizontals.size() == contents.size()) {
            // Every entry was text, yet uploadedPics is not empty, so it names pictures that are
            // not in contents; this is reported as an upload error instead of publishing.
            if (!AppUtils.isListEmpty(uploadedPics)) {
                submitting = false;
                view.onLikeResult(-1, "upload pic error!");
            } else {
                picsReady = true;
                submitViewpoint();
            }
        } else {
            // 上传uploadedPics中的图片,成功后添加到horizontals
            final int generation = attempt;
            // All picture uploads start together and may finish in any order. This is why each row
            // carries a position and the rows are sorted before publishing.
            for (int i = 0; i < contents.size(); i++) {
                if (uploadedPics.contains(contents.get(i))) {
                    final int index = i;
                    ImageUploadTask task = new ImageUploadTask(i, contents.get(i), 3, new ImageUploadTask.UploadCallback() {

                        @Override
                        public void onFailure(int type) {
                            if (generation != attempt) {
                                return;
                            }
                            LogFacade.info(LOG_TAG, "Pic upload failed!");
                            // Each failing picture reports on its own and frees submit so the user
                            // can retry. The retry's new attempt number then silences the
                            // remaining callbacks from this round.
                            submitting = false;
                            view.onLikeResult(-1, "Pic upload failed = " + contents.get(index));
                        }

                        @Override
                        public void onSuccess(int type, String url, String imageKey, int position) {
                            if (generation != attempt) {
                                return;
                            }
                            int newPosition;
                            if (anonymous) {
                                // The position reported by the task gets the same anonymous shift
                                // as text rows, so picture and text rows keep their relative
                                // order.
                                newPosition = position + 1;
                            } else {
                                newPosition = position;
                            }
                            ViewpointInfoProto.VerticalInRow.Builder rowBuilder = ViewpointInfoProto.VerticalInRow.newBuilder()
                                    .setPositionIndex(0)
                                    .setContent(url)
                                    .setContentType(2);
                            ViewpointInfoProto.Horizontal horizontal = ViewpointInfoProto.Horizontal.newBuilder()
                                    .setPositionIndex(newPosition)
                                    .addVerticalInRow(rowBuilder.build())
                                    .setTemplateType(1)
                                    .build();
                            horizontals.add(horizontal);
                            // Publishes once the list holds one row per entry of contents,
                            // plus the video row if it was added.
                            if (horizontals.size() >= contents.size() + (videoReady ? 1 : 0)) {
                                // Example: three entries, one of them a picture, with a video
                                // already added. Two text rows plus the video make three, and the
                                // picture brings the count to four, which meets 3 + 1.
                                picsReady = true;
                                submitViewpoint();
                            }
                        }
                    });
                    task.execute();
                }
            }
        }
    }

    private void submitViewpoint() {
        // This is reached from the last upload and from addVideo. Whichever arrives second passes
        // both checks, and in anonymous mode that call publishes.
        if (anonymous) {
            if (!videoReady) {
                return;
            }
        }
        if (!picsReady) {
            return;
        }
        LogFacade.info(LOG_TAG, "submitViewPoint");
        // Sorting puts rows in content order. The sort is stable, so with anonymous off a video
        // row and the first content row, both at position 0, keep the order they were added in.
        Collections.sort(horizontals, new Comparator<ViewpointInfoProto.Horizontal>() {
            @Override
            public int compare(ViewpointInfoProto.Horizontal lhs, ViewpointInfoProto.Horizontal rhs) {
                return lhs.getPositionIndex() - rhs.getPositionIndex();
            }
        });
        // The reply to this request arrives through requestListener.
        request = new PublishViewpointTask(uuid, gameId, title, sectionId,
                12, actId, null, gameIds, horizontals, isDeveloper, channelType);
        request.setListener(requestListener);
        TaskExecutors.executeLevel2(request, new Void[0]);
    }

    public void addVideo(VideoInfoProto.VideoInfo videoInfo) {
        // The video row always sits at position 0 with content type 3; text rows use type 1 and
        // picture rows type 2.
        videoReady = true;
        ViewpointInfoProto.VerticalInRow.Builder rowBuilder = ViewpointInfoProto.VerticalInRow
                .newBuilder()
                .setPositionIndex(0)
                .setVideoInfo(videoInfo)
                .setContentType(3);
        ViewpointInfoProto.Horizontal horizontal = ViewpointInfoProto.Horizontal.newBuilder()
                .setPositionIndex(0)
                .addVerticalInRow(rowBuilder.build())
                .setTemplateType(1).build();
        horizontals.add(horizontal);
        // Publishes at once if the pictures were already done. Otherwise the last upload callback
        // counts this row and publishes.
        submitViewpoint();
    }

    public void setAnonymous(boolean flag) {
        this.anonymous = flag;
    }

    /**
     * Success clears both readiness flags but leaves submitting set. Failure also frees submitting
     * so submit can run again, then passes the server code and message to the view.
     */
    private PublishViewpointTask.PublishCallback requestListener = new PublishViewpointTask.PublishCallback() {
        @Override
        public void onPublishSucceeded(String text) {
            videoReady = false;
            picsReady = false;
            view.onLikeCancel();
        }

        @Override
        public void onPublishFailed(int result, String msg) {
            submitting = false;
            videoReady = false;
            picsReady = false;
            view.onLikeResult(result, msg);
        }
    };
}
