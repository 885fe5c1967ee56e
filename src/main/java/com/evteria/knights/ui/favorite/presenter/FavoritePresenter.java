/*
 * Runs the favorites network calls off the main thread and reports each outcome to a FavoriteView.
 * addFavorite and loadFavorites each hand an AsyncTask to TaskExecutors. The blocking request runs
 * in doInBackground and the result is delivered in onPostExecute on the main thread. Both tasks
 * share one loading flag, so each presenter has at most one request in flight, and calls made
 * meanwhile are dropped with no callback. The tasks hold the view through a WeakReference and skip
 * delivery when it is gone.
 */
package com.evteria.knights.ui.favorite.presenter;

import android.os.AsyncTask;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.CollectProto;
import com.evteria.knights.ui.favorite.model.FavoriteItem;
import com.evteria.knights.ui.favorite.request.GetFavoriteListRequest;
import com.evteria.knights.ui.favorite.request.PushFavoriteRequest;
import com.evteria.knights.ui.favorite.view.FavoriteView;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户收藏的逻辑操作类
 */
public class FavoritePresenter {

    public FavoritePresenter(FavoriteView view) {
        this.view = view;
    }

    /**
     * Checked and set by the public methods and cleared in each task's delivery step. A call that
     * finds it set gets no callback at all.
     */
    protected boolean loading = false;

    /**
     * view中的一个一般是一个activity或者是fragment
     */
    protected FavoriteView view;


    /**
     * 添加收藏
     */
    public void addFavorite(long gameId, boolean action) {
        if (!loading) {
            loading = true;
            // A uuid not above zero or a game id not above zero fails at once. loading is cleared
            // and the view is told the request failed, with no task started.
            if (AccountManager2.getInstance().getUuid() <= 0 || gameId <= 0) {
                loading = false;
                if (view != null) {
                    view.showFavoriteState(false, gameId, action);
                }
                return;
            } else {
                TaskExecutors.executeLevel2(new FavoriteAddTask(view, gameId, action), new Void[0]);
            }
        }
    }

    public void loadFavorites(int page, int pageSize, int type) {
        if (!loading) {
            loading = true;
            TaskExecutors.executeLevel2(new FavoriteListTask(view, page, pageSize, type), new Void[0]);
        }
    }

    /**
     * 收藏操作的异步任务
     */
    protected class FavoriteAddTask extends AsyncTask<Void, Void, Boolean> {
        protected WeakReference<FavoriteView> viewRef = null;
        protected long gameId;
        private boolean action;

        /**
         * @param gameId 游戏Id
         * @param action true代表收藏，false代表取消收藏
         */
        public FavoriteAddTask(FavoriteView view, long gameId, boolean action) {
            this.viewRef = new WeakReference<>(view);
            this.gameId = gameId;
            this.action = action;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return requestAdd(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            deliverResult(success);
        }

        protected Boolean requestAdd(Void... params) {
            // Uses collect type 7 and sends 1 for action true, 2 for false. A null response or any
            // non-zero retCode counts as failure; the code and message are only logged.
            PushFavoriteRequest request = new PushFavoriteRequest(AccountManager2.getInstance().getUuid(),
                    String.valueOf(gameId), 7, action ? 1 : 2);
            CollectProto.PushCollectRsp pushCollectRsp = (CollectProto.PushCollectRsp) request.getResult();
            if (pushCollectRsp == null) {
                LogSettings.infoTagged("FavoritePresenter", "FavoriteAddAsyncTask rsp == null");
                return false;
            }
            if (pushCollectRsp.getRetCode() == 0) {
                return true;
            } else {
                LogSettings.infoTagged("FavoritePresenter", "FavoriteAddAsyncTask retCode:" + pushCollectRsp.getRetCode() + " " + pushCollectRsp.getErrMsg());
                return false;
            }
        }

        /**
         * loading is cleared before the view is notified, so the view can start another request
         * from inside showFavoriteState. A null success skips the callback.
         */
        protected void deliverResult(Boolean success) {
            super.onPostExecute(success);
            loading = false;
            if (viewRef.get() != null && success != null) {
                FavoriteView view = viewRef.get();
                if (view != null) {
                    view.showFavoriteState(success, gameId, action);
                }
            }
        }
    }

    /**
     * 获取收藏列表的异步任务
     */
    protected class FavoriteListTask extends AsyncTask<Void, Void, List<FavoriteItem>> {
        private int page;
        private int pageSize;
        private int collectType;
        /**
         * Stays false unless a successful response sets it, so a failed request also reports no
         * more pages.
         */
        private boolean hasMore;
        /**
         * Stays 0 unless the response carries a total above zero.
         */
        private int totalCount = 0;
        protected WeakReference<FavoriteView> viewRef = null;

        /**
         * @param page        页码
         * @param pageSize    每页数量
         * @param collectType 收藏类型
         */
        FavoriteListTask(FavoriteView view, int page, int pageSize, int collectType) {
            this.page = page;
            this.pageSize = pageSize;
            this.collectType = collectType;
            this.viewRef = new WeakReference<FavoriteView>(view);
        }

        @Override
        protected List<FavoriteItem> doInBackground(Void... params) {
            return requestList(params);
        }

        @Override
        protected void onPostExecute(List<FavoriteItem> items) {
            deliverList(items);
        }

        protected List<FavoriteItem> requestList(Void... params) {
            GetFavoriteListRequest request = new GetFavoriteListRequest(AccountManager2.getInstance().getUuid(),
                    page, pageSize, collectType);
            CollectProto.GetCollectListRsp collectListRsp = (CollectProto.GetCollectListRsp) request.getResult();
            if (collectListRsp == null) {
                LogSettings.infoTagged("FavoritePresenter", "GetFavoriteListAsyncTask rsp == null");
                return null;
            }
            if (collectListRsp.getRetCode() == 0) {
                if( collectListRsp.hasTotalRecordCnt() &&  collectListRsp.getTotalRecordCnt() > 0){
                    totalCount = collectListRsp.getTotalRecordCnt();
                }
                List<FavoriteItem> items = new ArrayList<>();
                if (collectListRsp.getCollectList() != null) {
                    for (CollectProto.Collect collect : collectListRsp.getCollectList()) {
                       FavoriteItem info =  FavoriteItem.fromCollect(collect);
                       // Entries that fromCollect cannot convert are logged and left out.
                       if( info != null){
                           items.add(info);
                       }else{
                           LogSettings.infoTagged("FavoritePresenter", "GetFavoriteListAsyncTask info == null");
                       }
                    }
                    // Compares the server's collect count, not the number of items kept, with the
                    // page size. With pageSize 10, a full page of 10 means more may follow even if
                    // some entries were dropped, while a count of 7 ends paging.
                    hasMore = (collectListRsp.getCollectCount() == pageSize);
                }else{
                    hasMore = false;
                }
                return items;
            } else {
                LogSettings.infoTagged("FavoritePresenter", "GetFavoriteListAsyncTask:" + collectListRsp.getRetCode() + " " + collectListRsp.getErrMsg());
                // A null result tells the view the request failed.
                return null;
            }
        }

        /**
         * The view is notified before loading is cleared, so a loadFavorites call made from inside
         * showFavorites is ignored. items is null when the request failed.
         */
        protected void deliverList(List<FavoriteItem> items) {
            super.onPostExecute(items);
            FavoriteView view = viewRef.get();
            if (view != null) {
                view.showFavorites(items, totalCount, hasMore);
            }
            loading = false;
        }
    }

}
