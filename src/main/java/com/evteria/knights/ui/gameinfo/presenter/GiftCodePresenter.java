/*
 * Loads a game's gift list and claims single gifts, each on a background AsyncTask, and passes the
 * results to a GiftCodeCallback on the main thread. Both kinds of task share one requesting flag,
 * so while either runs, a call to either public method is ignored; the task's onPostExecute clears
 * the flag. Each task reaches the callback through a weak reference and skips delivery once the
 * callback has been collected.
 */
package com.evteria.knights.ui.gameinfo.presenter;

import android.os.AsyncTask;

import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.GiftsProto;
import com.evteria.knights.ui.gameinfo.callback.GiftCodeCallback;
import com.evteria.knights.ui.gameinfo.holderdata.GiftCodeHolderData;
import com.evteria.knights.ui.gameinfo.request.GiftsInfoListRequest;
import com.evteria.knights.ui.gameinfo.request.ReceiveGiftRequest;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GiftCodePresenter {
    /**
     * True from task creation until that task's onPostExecute. Calls made in between are dropped,
     * not queued.
     */
    protected boolean requesting = false;
    protected GiftCodeCallback view;

    public GiftCodePresenter(GiftCodeCallback codeCallback) {
        this.view = codeCallback;
    }

    public void loadGiftList(long uuid, long gameId, String channel) {
        if (!requesting) {
            requesting = true;
            final GiftListTask giftListTask = new GiftListTask(uuid, gameId, channel, view);
            TaskExecutors.executeLevel2(giftListTask, new Void[0]);
        }
    }

    public void receiveGift(long uuid, long gameId, String channel, long giftId) {
        // Unlike loadGiftList, a claim also needs a positive uuid and gameId; otherwise the call
        // does nothing and reports nothing.
        if (!requesting && uuid > 0 && gameId > 0) {
            requesting = true;
            final ReceiveGiftTask giftTask = new ReceiveGiftTask(uuid, gameId, channel, giftId, view);
            TaskExecutors.executeLevel2(giftTask, new Void[0]);
        }
    }

    private class GiftListTask extends AsyncTask<Void, Void, List<GiftCodeHolderData>> {
        private WeakReference<GiftCodeCallback> viewRef = null;

        private long uuid;
        private long gameId;
        private String channel;

        GiftListTask(long uuid, long gameId, String channel, GiftCodeCallback codeCallback) {
            this.uuid = uuid;
            this.gameId = gameId;
            this.channel = channel;
            this.viewRef = new WeakReference<GiftCodeCallback>(codeCallback);
        }

        @Override
        protected List<GiftCodeHolderData> doInBackground(Void... voids) {
            return requestGiftList(voids);
        }

        /**
         * Returns null when no response arrives or retCode is non-zero, and a list, possibly
         * empty, when retCode is 0. This lets the callback tell a failure from a game with no
         * gifts.
         */
        protected List<GiftCodeHolderData> requestGiftList(Void... params) {
            List<GiftCodeHolderData> codeHolderDataList = null;
            GiftsInfoListRequest request = new GiftsInfoListRequest(uuid, gameId, channel);
            GiftsProto.GetGiftsInfoListRsp giftsInfoListRsp = (GiftsProto.GetGiftsInfoListRsp) request.getResult();
            if (giftsInfoListRsp != null) {
                LogSettings.logObjectTagged("Meg12345 GiftCodePresenter",
                        "GetGiftsInfoListAsyncTask rsp code:" + giftsInfoListRsp.getRetCode());
                if (giftsInfoListRsp.getRetCode() == 0) {
                    codeHolderDataList = new ArrayList<>();
                    if (giftsInfoListRsp.getGiftInfoC2SList() != null) {
                        for (GiftsProto.GiftInfoC2s giftInfo : giftsInfoListRsp.getGiftInfoC2SList()) {
                            // Gifts that fromGiftInfo turns into null are left out of the list.
                            GiftCodeHolderData codeHolderData = GiftCodeHolderData.fromGiftInfo(giftInfo);
                            if (codeHolderData != null) {
                                codeHolderDataList.add(codeHolderData);
                            }
                        }
                    }
                }
            } else {
                LogSettings.logObjectTagged("Meg12345 GiftCodePresenter",
                        "GetGiftsInfoListAsyncTask rsp == null");
            }
            return codeHolderDataList;
        }

        @Override
        protected void onPostExecute(List<GiftCodeHolderData> codeHolderDataList) {
            onGiftListLoaded(codeHolderDataList);
        }

        protected void onGiftListLoaded(List<GiftCodeHolderData> codeHolderDataList) {
            super.onPostExecute(codeHolderDataList);
            // The flag is cleared before the callback runs, so a request started from inside the
            // callback is accepted.
            requesting = false;

            GiftCodeCallback codeCallback = this.viewRef.get();
            if (codeCallback != null) {
                codeCallback.showGiftCodes(codeHolderDataList);
            }
        }
    }

    private class ReceiveGiftTask extends AsyncTask<Void, Void, String> {
        protected WeakReference<GiftCodeCallback> viewRef = null;
        protected long uuid;
        protected long gameId;
        protected long giftId;
        protected String code;
        /**
         * Stays -1 when no response arrives, so the callback then gets -1 together with a null
         * code.
         */
        private int retCode = -1;

        @Override
        protected String doInBackground(Void... voids) {
            return requestGift(voids);
        }

        @Override
        protected void onPostExecute(String s) {
            onGiftReceived(s);
        }

        protected ReceiveGiftTask(long uuid, long gameId, String code, long giftId, GiftCodeCallback codeCallback) {
            this.uuid = uuid;
            this.gameId = gameId;
            this.giftId = giftId;
            // The channel argument of receiveGift arrives here as code and is sent as the
            // request's third argument.
            this.code = code;
            this.viewRef = new WeakReference<>(codeCallback);
        }

        protected String requestGift(Void... params) {
            String knightsRspCode = null;

            ReceiveGiftRequest request = new ReceiveGiftRequest(uuid, gameId, code, giftId);
            GiftsProto.ReceiveGiftRsp receiveGiftRsp = (GiftsProto.ReceiveGiftRsp) request.getResult();
            if (receiveGiftRsp != null) {
                retCode = receiveGiftRsp.getRetCode();
                LogSettings.logObjectTagged("Meg12345 GiftCodePresenter",
                        "ReceiveGiftAsyncTask rsp code:" + retCode);
                // A gift code is returned only for retCode 0; any other result passes null to the
                // callback.
                if (retCode == 0) {
                    knightsRspCode = receiveGiftRsp.getCode();
                }
            } else {
                LogSettings.logObjectTagged("Meg12345 GiftCodePresenter", "ReceiveGiftAsyncTask rsp == null");
            }
            return knightsRspCode;
        }

        protected void onGiftReceived(String s) {
            super.onPostExecute(s);
            // The guard is released first, so the callback may start another request right away.
            requesting = false;

            GiftCodeCallback codeCallback = this.viewRef.get();
            if (codeCallback != null) {
                codeCallback.onGiftReceived(gameId, giftId, s, retCode);
            }
        }
    }
}
