/*
 * Publishes a game review made of text rows and picture rows, plus an optional video row, for the
 * game named by the launching intent. loadIntent sets the game id, activity id, developer flag and
 * channel type and reports them to the ShareCallback. submit stores the editor's content, and
 * uploadPics adds text rows at once and starts one ImageUploadTask per picture entry, each success
 * adding a picture row. Once the number of non-video rows equals the number of content entries,
 * submitViewpoint sorts the rows by position and runs a PublishViewpointTask. The attempt counter,
 * read by the upload callbacks, makes results from a superseded submit be ignored.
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
import com.evteria.knights.ui.gameinfo.callback.ShareCallback;
import com.evteria.knights.ui.gameinfo.task.PublishViewpointTask;
import com.evteria.knights.ui.tavern.task.ImageUploadTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.TaskExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 游戏评测发表Presenter
 */
public class GameViewpointPresenter extends BaseContext {
    private static final String LOG_TAG = GameViewpointPresenter.class.getSimpleName();

    private long uuid;
    private long gameId;
    /**
     * Guards submit against overlap. Upload and publish failures clear it, but a successful
     * publish does not, which leaves later submit calls as no-ops.
     */
    private boolean submitting = false;
    /**
     * Each accepted submit raises this generation number; every upload callback compares it with
     * the value captured when its task started.
     */
    private int attempt = 0;
    private String title;
    private List<String> contents;
    private int sectionId;
    /**
     * Stays -1 unless the deep link carries a non-empty actId.
     */
    private int actId = -1;
    private List<Long> gameIds;
    private PublishViewpointTask request;
    private boolean isDeveloper;
    private boolean subscribeGame;
    private boolean testingGame;
    /**
     * Any content string that appears here is uploaded and published as a picture row instead of
     * text.
     */
    private List<String> uploadedPics;
    /**
     * When anonymous is on, publishing needs this flag, which addVideo sets.
     */
    private boolean videoReady = false;
    /**
     * Set once all content rows are present. It is reset only when a publish succeeds or fails.
     */
    private boolean picsReady = false;
    /**
     * Created by the first submit and cleared by each later one. addVideo appends to it without
     * creating it.
     */
    private List<ViewpointInfoProto.Horizontal> horizontals;
    /**
     * When on, content rows are shifted up by one so the video owns position 0, and publishing
     * waits for a video.
     */
    private boolean anonymous = false;
    /**
     * Channel 2 for testing, 1 for subscribed and 3 otherwise.
     */
    private int channelType = 3;

    private ShareCallback view;

    public GameViewpointPresenter(Context context, ShareCallback view) {
        super(context);
        this.view = view;
    }

    public void loadIntent(Intent intent) {
        Uri uri = intent.getData();
        // A deep link supplies only query parameters and never marks the user as a developer. A
        // plain intent supplies extras, with 0 or false as defaults.
        if (uri != null) {
            // A link without a numeric gameId leaves gameId 0, which submit rejects.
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

        view.onShareTarget(gameId);
        view.onDownloadFinished(isDeveloper);

        // testingGame takes precedence when both flags are set.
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
        // A submit already in flight makes this call return without any report.
        if (submitting) {
            return;
        }
        // Rows and the video flag from an earlier attempt are discarded here, so a video attached
        // before this call is not kept.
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
        // A missing login or game id releases the guard and reports -1 with both values in the
        // message.
        if (uuid > 0 && gameId > 0) {
            uploadPics();
        } else {
            submitting = false;
            if (view != null) {
                view.onShareResult(-1, "uuid == " + uuid + " mGameId == " + gameId);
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
                    // Example: three entries with anonymous on get positions 1, 2 and 3; with it
                    // off they get 0, 1 and 2.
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
            // Nothing needed uploading, yet uploadedPics is not empty, so it lists pictures that
            // are not in contents; this becomes an error instead of a publish.
            if (!AppUtils.isListEmpty(uploadedPics)) {
                submitting = false;
                view.onShareResult(-1, "upload pic error!");
            } else {
                picsReady = true;
                submitViewpoint();
            }
        } else {
            // 上传uploadedPics中的图片,成功后添加到horizontals
            final int generation = attempt;
            // Starts one upload per picture entry without waiting; replies can come back in any
            // order.
            for (int i = 0; i < contents.size(); i++) {
                if (uploadedPics.contains(contents.get(i))) {
                    final int index = i;
                    // The task receives the entry's index i, and onSuccess takes the row position
                    // from the position the task reports.
                    ImageUploadTask task = new ImageUploadTask(i, contents.get(i),
                            3, new ImageUploadTask.UploadCallback() {
                        @Override
                        public void onFailure(int type) {
                            if (generation != attempt) {
                                return;
                            }
                            LogFacade.info(LOG_TAG, "Pic upload failed!");
                            // Each failure frees submit and reports separately. A retry raises
                            // attempt, so the other callbacks from this round are ignored.
                            submitting = false;
                            view.onShareResult(-1, "Pic upload failed = " + contents.get(index));
                        }

                        @Override
                        public void onSuccess(int type, String url, String imageKey, int position) {
                            if (generation != attempt) {
                                return;
                            }
                            int newPosition = position;
                            if (anonymous) {
                                // Applies the same anonymous shift used for text rows.
                                newPosition = position + 1;
                            }
                            ViewpointInfoProto.VerticalInRow.Builder rowBuilder = ViewpointInfoProto
                                    .VerticalInRow.newBuilder()
                                    .setPositionIndex(0)
                                    .setContent(url)
                                    .setContentType(2);
                            ViewpointInfoProto.Horizontal horizontal = ViewpointInfoProto.Horizontal
                                    .newBuilder()
                                    .setPositionIndex(newPosition)
                                    .addVerticalInRow(rowBuilder.build())
                                    .setTemplateType(1).build();
                            horizontals.add(horizontal);
                            // Equality means every text and picture row is present, whether or not
                            // addVideo ran first, since the video row is not counted.
                            if (countContentRows() == contents.size()) {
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

    /**
     * Counts rows that are not video rows: a row with no vertical entries counts, as does one
     * whose first entry has a content type other than 3. Example: two text rows, one picture row
     * and one video row give 3.
     */
    private int countContentRows() {
        int count = 0;
        for (ViewpointInfoProto.Horizontal row : horizontals) {
            if (row.getVerticalInRowCount() == 0 || row.getVerticalInRow(0).getContentType() != 3) {
                count++;
            }
        }
        return count;
    }

    private void submitViewpoint() {
        // In anonymous mode the publish waits for the video as well. The later of the final upload
        // and addVideo passes both checks and sends the request.
        if (anonymous) {
            if (!videoReady) {
                return;
            }
        }
        if (!picsReady) {
            return;
        }
        LogFacade.info(LOG_TAG, "submitViewPoint");
        // Uploads finish out of order, so the rows are put back in content order. The stable sort
        // keeps insertion order for the two rows at position 0 when anonymous is off.
        Collections.sort(horizontals, new Comparator<ViewpointInfoProto.Horizontal>() {
            @Override
            public int compare(ViewpointInfoProto.Horizontal lhs, ViewpointInfoProto.Horizontal rhs) {
                return lhs.getPositionIndex() - rhs.getPositionIndex();
            }
        });
        // The request is kept in a field, and its outcome comes back through requestListener.
        request = new PublishViewpointTask(uuid, gameId, title, sectionId,
                13, actId, null, gameIds, horizontals, isDeveloper, channelType);
        request.setListener(requestListener);
        TaskExecutors.executeLevel2(request, new Void[0]);
    }

    public void addVideo(VideoInfoProto.VideoInfo videoInfo) {
        // The video row is fixed at position 0 with content type 3, the value countContentRows
        // leaves out.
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

        // Publishes here only if the content rows were already complete; otherwise the final
        // upload callback does it.
        submitViewpoint();
    }

    public void setAnonymous(boolean flag) {
        this.anonymous = flag;
    }

    /**
     * Success clears both readiness flags and tells the view through onShareCancel. Failure also
     * releases submitting so the user can submit again.
     */
    private PublishViewpointTask.PublishCallback requestListener = new PublishViewpointTask.PublishCallback() {
        @Override
        public void onPublishSucceeded(String text) {
            videoReady = false;
            picsReady = false;
            view.onShareCancel();
        }

        @Override
        public void onPublishFailed(int result, String msg) {
            submitting = false;
            videoReady = false;
            picsReady = false;
            view.onShareResult(result, msg);
        }
    };
}
