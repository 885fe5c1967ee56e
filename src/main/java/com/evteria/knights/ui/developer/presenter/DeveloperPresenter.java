/*
 * Fetches one developer's page over HTTP on a background task and turns its blocks into a list of
 * holder items for a ListDiffCallback view. loadDeveloper starts a DeveloperLoadTask unless one is
 * already marked as running. The task parses the JSON in doInBackground, sorting items into
 * per-type buckets and collecting screenshot previews separately. onPostExecute then clears
 * loading and hands both lists to the view. The presenter and its task share the loading flag and
 * bannerUrl, which a type 0 block sets during parsing.
 */
package com.evteria.knights.ui.developer.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.ui.developer.callback.ListDiffCallback;
import com.evteria.knights.ui.developer.data.DeveloperInfoData;
import com.evteria.knights.ui.developer.data.DpPreviewHolderData;
import com.evteria.knights.ui.developer.data.GameCardData;
import com.evteria.knights.ui.developer.data.IntroductionData;
import com.evteria.knights.ui.developer.data.MakersListData;
import com.evteria.knights.ui.developer.data.VideoGalleryData;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeveloperPresenter {
    private final static String TAG = "DeveloperPersionalPresenter";

    protected boolean started = false;

    /**
     * Set by loadDeveloper and cleared only in onPostExecute, which guards against overlapping
     * loads.
     */
    protected boolean loading = false;

    protected ListDiffCallback view;

    /**
     * Written from the background task while it parses a type 0 block. It stays null until such a
     * block is seen, and each later type 0 block replaces it.
     */
    private String bannerUrl;

    public DeveloperPresenter(ListDiffCallback view) {
        this.view = view;
    }

    /**
     * A call while a load is running is ignored; loading is cleared when the load finishes.
     */
    public void loadDeveloper(long developerId) {
        if (!loading) {
            loading = true;
            // Each call creates a new task with its own preview list, so previews from an earlier
            // load are not carried over.
            TaskExecutors.executeLevel2(new DeveloperLoadTask(developerId, view), new Void[0]);
        }
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    private class DeveloperLoadTask extends AsyncTask<Void, Void, List<BaseHolderData>> {
        /**
         * A weak reference lets the view be collected while the request runs; if the view has
         * gone, the result is dropped.
         */
        private WeakReference<ListDiffCallback> viewRef = null;
        private long developerId;
        /**
         * Filled during doInBackground and passed to the view beside the records; it is not part
         * of the returned list.
         */
        private List<BaseHolderData> previews = new ArrayList<>();

        DeveloperLoadTask(long developerId, ListDiffCallback view) {
            this.developerId = developerId;
            this.viewRef = new WeakReference<>(view);
        }

        /**
         * Returns null only when the HTTP status is not OK. Any other outcome, including an empty
         * body or a parse failure, returns a list that may be empty.
         */
        @Override
        protected List<BaseHolderData> doInBackground(Void... params) {
            String url = "http://app.example/contentapi/knights/developer/index?id=" + developerId;
            HttpResult result = new HttpRequest(url).send("");
            LogSettings.logObjectTagged(TAG, "" + result.getStatus());
            if (result.getStatus() == RequestStatus.OK) {
                List<BaseHolderData> records = new ArrayList<>();
                // There is one bucket per block type, 0 to 3, and the buckets are joined in index
                // order at the end. Output is therefore ordered by type, not by position in
                // blockList: blocks typed 3, 1, 0 come out as developer items, then the gallery,
                // then game cards.
                List<BaseHolderData>[] buckets = new List[]{
                        new ArrayList<BaseHolderData>(),
                        new ArrayList<BaseHolderData>(),
                        new ArrayList<BaseHolderData>(),
                        new ArrayList<BaseHolderData>()
                };
                String jsonStr = result.getBody();
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        if (json.has("blockList")) {
                            JSONArray blockList = json.optJSONArray("blockList");
                            if (blockList != null) {
                                for (int idx = 0; idx < blockList.length(); idx++) {
                                    JSONObject block = blockList.optJSONObject(idx);
                                    if (block != null && block.has("type")) {
                                        // A non-numeric type reads as -1 and, like any type
                                        // outside 0 to 3, matches no case and is skipped.
                                        switch (block.optInt("type", -1)) {
                                            case 0:
                                                // A type 0 block feeds both the header and the
                                                // introduction from the same JSON object; either may
                                                // be absent if its own check fails.
                                                DeveloperInfoData developer = DeveloperInfoData.fromJson(block);
                                                if (developer != null) {
                                                    buckets[0].add(developer);
                                                }
                                                IntroductionData introduction = IntroductionData.fromJson(block);
                                                if (introduction != null) {
                                                    buckets[0].add(introduction);
                                                }
                                                bannerUrl = ImageUrlBuilder.buildThumbnailUrlBySize(
                                                        5, block.optString("banner"));
                                                if (block.has("screenShot")) {
                                                    JSONArray ssArray = block.optJSONArray("screenShot");
                                                    if (ssArray != null) {
                                                        List<GameInfoData.ScreenShot> screenShots = new ArrayList<>();
                                                        for (int i = 0; i < ssArray.length(); i++) {
                                                            GameInfoData.ScreenShot ss = GameInfoData.ScreenShot.parseWithSize(ssArray.optJSONObject(i));
                                                            if (ss != null) {
                                                                screenShots.add(ss);
                                                            } else {
                                                                LogSettings.infoTagged(TAG, "GameInfoData.ScreenShot == null");
                                                            }
                                                        }
                                                        if (!screenShots.isEmpty()) {
                                                            for (GameInfoData.ScreenShot ss : screenShots) {
                                                                DpPreviewHolderData previewHolderData = DpPreviewHolderData.fromScreenShot(ss);
                                                                // setScore receives the index that indexOf finds for
                                                                // the screenshot, which for distinct entries is its
                                                                // position, so the third screenshot gets 2. Every
                                                                // preview also receives the full screenshot list.
                                                                previewHolderData.setScore(screenShots.indexOf(ss));
                                                                previewHolderData.setItems(screenShots);
                                                                previews.add(previewHolderData);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            case 1:
                                                // Every video in the gallery carries the developer
                                                // id passed here.
                                                VideoGalleryData gallery = VideoGalleryData.fromJson(developerId, block);
                                                if (gallery != null) {
                                                    buckets[1].add(gallery);
                                                }
                                                break;
                                            case 2:
                                                MakersListData makers = MakersListData.fromJson(block);
                                                if (makers != null) {
                                                    buckets[2].add(makers);
                                                }
                                                break;
                                            case 3:
                                                if (block.has("list")) {
                                                    JSONArray games = block.optJSONArray("list");
                                                    if (games != null) {
                                                        for (int i = 0; i < games.length(); i++) {
                                                            // Each card gets its index in the list and the
                                                            // block's title, and entries that fromJson rejects
                                                            // are dropped.
                                                            GameCardData cardData = GameCardData.fromJson(games.optJSONObject(i),
                                                                    i, block.optString("title"));
                                                            if (cardData != null) {
                                                                buckets[3].add(cardData);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                }
                            } else {
                                // Reached when blockList is present but is not an array; the raw
                                // body is logged.
                                LogSettings.infoTagged(TAG, jsonStr);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure keeps whatever buckets were filled before it, so the
                        // view may get a partial list.
                        e.printStackTrace();
                        LogSettings.infoTagged(TAG, e.getMessage());
                    }
                } else {
                    LogSettings.infoTagged(TAG, "jsonStr == null");
                }
                // Runs even after an empty body or a caught exception, giving an empty or partial
                // list rather than null.
                for (int i = 0; i < buckets.length; i++) {
                    records.addAll(buckets[i]);
                }
                return records;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<BaseHolderData> records) {
            super.onPostExecute(records);
            LogSettings.infoTagged(TAG, "result:" + (records != null ? records.size() : null));
            // onPostExecute runs on the main thread, and clearing loading here is what lets
            // loadDeveloper start another load.
            loading = false;
            ListDiffCallback listViewer = viewRef.get();
            if (listViewer != null) {
                // records is null when the request failed, while previews is never null but may be
                // empty.
                listViewer.onListUpdated(records, previews);
            }
        }
    }
}
