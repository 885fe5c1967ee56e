/*
 * Loads the data behind a game's info page with two independent background tasks: one fetches the
 * game details and the other fetches per-type feed counts. Each task is guarded by its own flag,
 * so each runs at most once at a time. GameInfoTask fetches and parses the game JSON, then on the
 * main thread starts a version check, updates the view and, for a paid game, asks whether this
 * account must still pay. FeedsCountTask passes the view a map of counts, which may be empty, or
 * null on failure. Both tasks hold the callback weakly and reset their flag when done.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.payment.task.QueryDownloadPayTask;
import com.evteria.knights.proto.ViewpointProto;
import com.evteria.knights.ui.gameinfo.callback.ActDataCallback;
import com.evteria.knights.ui.gameinfo.data.FeedTypeCount;
import com.evteria.knights.ui.gameinfo.data.GameInfoActData;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.request.FeedsCountRequest;
import com.evteria.knights.ui.gameinfo.task.GameInfoVersionCheckTask;
import com.evteria.knights.util.DeviceInfo;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameInfoPresenter {
    /**
     * These guard flags are reset only in the tasks' post-execute handlers.
     */
    protected boolean loadingInfo = false;
    protected boolean loadingFeeds = false;

    public void loadGameInfo(long gameId, ActDataCallback callback) {
        if (loadingInfo)
            return;
        loadingInfo = true;
        // The view enters its loading state only for a call that actually starts a task; a
        // duplicate call returns before this line.
        callback.showActLoading();
        GameInfoTask task = new GameInfoTask(gameId, callback);
        TaskExecutors.executeLevel2(task);
    }

    public void loadFeedsCount(long gameId, ActDataCallback callback) {
        if (loadingFeeds)
            return;
        loadingFeeds = true;
        callback.showActLoading();
        FeedsCountTask task = new FeedsCountTask(gameId, callback);
        TaskExecutors.executeLevel2(task);
    }

    private void checkPayment(String packageName, ActDataCallback callback) {
        WeakReference<ActDataCallback> viewRef = new WeakReference<>(callback);
        // A uuid of 0 or below skips the payment query, so the act's visibility is left as it was.
        if (AccountManager2.getInstance().getUuid() > 0L) {
            QueryDownloadPayTask.QueryCallback queryCallback = new QueryDownloadPayTask.QueryCallback() {
                @Override
                public void onResult(boolean needPay) {
                    ActDataCallback callback = viewRef.get();
                    if (callback != null) {
                        // needPay is passed straight through as the act's visibility.
                        callback.setActVisible(needPay);
                    }
                }

                @Override
                public void onFailure() {
                    // A failed query is only logged; the view is not updated.
                    LogSettings.logObjectTagged("GameInfoPresenter", "check payment status failed");
                }
            };
            QueryDownloadPayTask queryDownloadPayTask = new QueryDownloadPayTask(AccountManager2.getInstance().getUuid(), DeviceInfo.imeiMd5, packageName, "", queryCallback);
            TaskExecutors.executeLevel2(queryDownloadPayTask);
        }
    }

    private class GameInfoTask extends AsyncTask<Void, Void, GameInfoData> {
        protected long gameId;
        private WeakReference<ActDataCallback> viewRef;


        @Override
        protected GameInfoData doInBackground(Void... params) {
            return fetchGameInfo(params);
        }

        @Override
        protected void onPostExecute(GameInfoData gameInfoData) {
            onGameInfoLoaded(gameInfoData);
        }

        protected GameInfoTask(long gameId, ActDataCallback callback) {
            this.gameId = gameId;
            this.viewRef = new WeakReference<>(callback);
        }

        protected GameInfoData fetchGameInfo(Void... params) {
            String url = "https://content.example/contentapi/game?gameId=";
            String uuid = "";
            // The uuid parameter is added only for a signed-in account; for example, game 42 with
            // uuid 7 makes the query end in 42&uuid=7.
            if (AccountManager2.getInstance().getUuid() > 0) {
                uuid = "&uuid=" + AccountManager2.getInstance().getUuid();
            }
            HttpRequest request = new HttpRequest(url + gameId + uuid);
            HttpResult result = request.send("");
            LogSettings.logObjectTagged("GameInfoPresenter", "" + result.getStatus());
            // A non-OK status, an empty body or a parse error all lead to null.
            if (result.getStatus() == RequestStatus.OK) {
                String body = result.getBody();
                if (!TextUtils.isEmpty(body)) {
                    LogSettings.logObjectTagged("GameInfoPresenter", body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        return GameInfoData.parse(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        protected void onGameInfoLoaded(GameInfoData gameInfoData) {
            super.onPostExecute(gameInfoData);
            loadingInfo = false;
            // A null result goes to the view as null act data, which shows its load-failed cover.
            if (gameInfoData != null) {
                GameInfoActData data = GameInfoActData.fromGameInfo(gameInfoData);
                if (data != null) {
                    ActDataCallback view = viewRef.get();
                    // The version check is started on its own executor level whether or not the
                    // view is still alive.
                    GameInfoVersionCheckTask task = new GameInfoVersionCheckTask(gameInfoData);
                    TaskExecutors.executeLevel1(task);
                    if (view != null) {
                        // onBack is called before the payment check and before showActInfo.
                        view.onBack();
                        // The payment query is made only for a game whose price in fen is above 0
                        // and that has a package name. Its answer arrives later through
                        // setActVisible.
                        if (gameInfoData != null && gameInfoData.getPriceFen() > 0 && !TextUtils.isEmpty(gameInfoData.getPackageName())) {
                            checkPayment(gameInfoData.getPackageName(), view);
                        }
                        view.showActInfo(data);
                    }
                }
            } else if (viewRef.get() != null) {
                viewRef.get().showActInfo(null);
            }
        }
    }

    private class FeedsCountTask extends AsyncTask<Void, Void, Map<Integer, FeedTypeCount>> {

        protected long gameId;
        private WeakReference<ActDataCallback> viewRef;

        @Override
        protected Map<Integer, FeedTypeCount> doInBackground(Void... params) {
            return fetchFeedsCount(params);
        }

        @Override
        protected void onPostExecute(Map<Integer, FeedTypeCount> feedTypeCountMap) {
            onFeedsCountLoaded(feedTypeCountMap);
        }

        protected FeedsCountTask(long gameId, ActDataCallback callback) {
            this.gameId = gameId;
            this.viewRef = new WeakReference<>(callback);
        }

        protected Map<Integer, FeedTypeCount> fetchFeedsCount(Void... params) {
            FeedsCountRequest request = new FeedsCountRequest(2, String.valueOf(gameId));
            ViewpointProto.MultiGetFeedsCntRsp rsp = (ViewpointProto.MultiGetFeedsCntRsp) request.getResult();
            if (rsp != null) {
                LogSettings.logObjectTagged("GameInfoPresenter", "GetTabListTask rsp:" + rsp.getRetCode());
                // Return code 0 gives a map built from the first entry, or an empty map when the
                // list is empty. Any other code, or a null response, gives null, so the view can
                // tell no counts apart from a failed load.
                if (rsp.getRetCode() == 0) {
                    if (rsp.getFeedsCountList() != null && !rsp.getFeedsCountList().isEmpty()) {
                        return FeedTypeCount.toFeedCountMap(rsp.getFeedsCountList().get(0));
                    } else {
                        return new HashMap<>();
                    }
                }
            } else {
                LogSettings.logObjectTagged("GameInfoPresenter", "GetTabListTask rsp null");
            }
            return null;
        }

        protected void onFeedsCountLoaded(Map<Integer, FeedTypeCount> feedTypeCountMap) {
            super.onPostExecute(feedTypeCountMap);
            loadingFeeds = false;
            ActDataCallback view = viewRef.get();
            if (view != null) {
                // The map passed here may be null.
                view.showActMap(feedTypeCountMap);
            }
        }

    }

    public static String decodeUnicode(String str) {
        if (str == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (str.charAt(i) == '\\') {
                // The condition i < len - 5 ensures that four characters follow the u, at
                // positions i+2 through i+5.
                if ((i < len - 5) && ((str.charAt(i + 1) == 'u') || (str.charAt(i + 1) == 'U'))) {
                    try {
                        sb.append((char) Integer.parseInt(
                                str.substring(i + 2, i + 6), 16));
                        // Together with the loop's own i++, this moves six characters ahead: past
                        // the backslash, the u and the four hex digits.
                        i += 5;
                    } catch (NumberFormatException e) {
                        // If those four characters are not valid hex, only the backslash is copied
                        // here, and the characters after it are copied on later passes.
                        sb.append(str.charAt(i));
                    }
                } else {
                    sb.append(str.charAt(i));
                }
            } else {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }
}
