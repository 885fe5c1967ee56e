/*
 * Loads pages of a proto result in the background over milink and keeps an empty-state view and a
 * recycler view in step with the outcome. onStartLoading or forceLoad runs loadInBackground, which
 * calls loadData: an optional cached first page posted to the listener, onBeforeRequest,
 * fetchResponse sending the packet, then toResult and empty-page handling. The result comes back
 * through deliverResult to handleResult, which updates the views and clears requesting. The fields
 * page, loaded, requesting and noMoreData are shared by these steps and restored by onReset, so no
 * load starts while one runs or after the last page.
 */
package com.evteria.knights.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.google.protobuf.Message;
import com.mi.milink.sdk.aidl.PacketData;
import com.evteria.knights.KnightsApp;
import com.evteria.knights.MainHandler;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.milink.PacketSender;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.ActionCallback;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.LoadMoreFooterView;

import java.lang.ref.WeakReference;

/**
 * Description : 泛型T代表Loader返回的结果
 */
public abstract class MilinkLoader<T extends LoadResult> extends AsyncTaskLoader implements ActionCallback {
    /**
     * Milink command placed on every packet; it also prefixes the log messages.
     */
    public String command;
    public String requestTag;

    /**
     * Must be set before sendRequest runs, for example in onBeforeRequest; while it is null
     * nothing is sent.
     */
    protected Message request;
    protected Message response;

    /**
     * Next page to fetch, starting at 1; fetchResponse advances it after each response and
     * loadData steps it back when that page came back empty.
     */
    public int page = 1;
    protected boolean noMoreData;
    /**
     * True once handleResult has run; while true, onStartLoading does not load again.
     */
    private boolean loaded = false;
    /**
     * Set before a load starts and cleared at the end of handleResult, so overlapping forceLoad
     * calls are ignored.
     */
    private boolean requesting;
    private boolean refreshable = true;
    /**
     * Whether the cached first page had content; passed to the empty view when a load returns
     * null.
     */
    private boolean hasData;

    /**
     * Views are held weakly and every use checks get() for null.
     */
    private WeakReference<EmptyLoadingView> emptyViewRef;
    private WeakReference<IRecyclerView> recyclerViewRef;
    private ResultListener listener;
    /**
     * Set by fetchResponse and copied into the result by loadData.
     */
    private RequestStatus status;

    public MilinkLoader(Context context) {
        super(context);
    }

    public MilinkLoader(Context context, ResultListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 尚未加载过时显示加载状态并发起请求
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (!loaded) {
            // The loading indicator is shown only for the first page; later pages use the footer
            // set in forceLoad.
            if (page == 1 && emptyViewRef != null && emptyViewRef.get() != null) {
                emptyViewRef.get().showLoading();
            }
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        loaded = false;
        noMoreData = false;
        page = 1;
    }

    @Override
    public void onAction() {
        if (refreshable) {
            reload();
        }
    }

    public void reload() {
        if (page == 1 && emptyViewRef != null && emptyViewRef.get() != null) {
            emptyViewRef.get().showLoading();
        }

        // reset clears loaded, noMoreData and page. onForceLoad then skips the requesting and
        // noMoreData checks, so requesting is set here.
        reset();
        requesting = true;
        onForceLoad();
    }

    @Override
    public void forceLoad() {
        // 如果正在请求，直接不处理
        // 如果已经标记没有更多数据了，直接不处理
        if (requesting || noMoreData) {
            return;
        }

        requesting = true;
        super.forceLoad();
        // The footer shows LOADING only for a load-more after the first delivery, such as page 2
        // or later.
        if (loaded && page != 1 && recyclerViewRef != null && recyclerViewRef.get() != null) {
            recyclerViewRef.get().setLoadMoreStatus(LoadMoreFooterView.FooterStatus.LOADING);
        }
    }

    public void bindRecyclerView(IRecyclerView recyclerView) {
        recyclerViewRef = new WeakReference<>(recyclerView);
    }

    /**
     * Runs for every delivery, including a null result from a failed request or toResult; null
     * shows IO_ERROR with hasData as the has-content flag.
     */
    public void handleResult(T result) {
        loaded = true;
        if (result != null) {
            if (emptyViewRef != null && emptyViewRef.get() != null) {
                emptyViewRef.get().showLoadResult(!result.isEmpty(), page, result.getStatus());
            }
        } else {
            if (emptyViewRef != null && emptyViewRef.get() != null) {
                emptyViewRef.get().showLoadResult(hasData, page, RequestStatus.IO_ERROR);
            }
        }

        if (recyclerViewRef != null && recyclerViewRef.get() != null) {
            if (recyclerViewRef.get().isRefreshing()) {
                recyclerViewRef.get().setRefreshing(false);
            }
            // The footer shows THE_END once noMoreData is set, otherwise it is hidden.
            recyclerViewRef.get()
                    .setLoadMoreStatus(noMoreData ? LoadMoreFooterView.FooterStatus.THE_END : LoadMoreFooterView.FooterStatus.GONE);
        }
        super.deliverResult(result);
        // Cleared last, so forceLoad calls made while the result is being delivered are still
        // ignored.
        requesting = false;
    }

    /**
     * Sends every delivery through handleResult; the cast is unchecked, so only T or null may
     * arrive here.
     */
    @Override
    public void deliverResult(Object data) {
        handleResult((T)data);
    }

    @Override
    public Object loadInBackground() {
        return loadData();
    }

    /**
     * Runs on the loader's background thread. Example: page 1 returns a response, so fetchResponse
     * sets FIRST_REQUEST and page 2; if toResult gives an empty result, page equals 2, so the
     * status becomes RESULT_EMPTY_ERROR and page returns to 1. An empty response for page 2
     * instead leaves page 3 after fetchResponse, gives NO_ANYMORE, sets noMoreData and steps page
     * back to 2.
     */
    public T loadData() {
        if (page == 1 && useCache()) {
            final T cache = loadCache();
            if (listener != null && cache != null) {
                hasData = !cache.isEmpty();
                // The cached result is posted to the main thread because this method runs in the
                // background.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(cache);
                    }
                });
            }
        }

        onBeforeRequest();

        Message protoMessage = fetchResponse();
        T result = toResult(protoMessage);
        // A null result skips all status handling; handleResult then reports IO_ERROR.
        if (result == null) {
            return null;
        }

        result.setStatus(status);
        // 结果为空时回退页码
        if (result.isEmpty()) {
            if (page == 2) {
                result.setStatus(RequestStatus.RESULT_EMPTY_ERROR);
            } else {
                result.setStatus(RequestStatus.NO_ANYMORE);
                noMoreData = true;
            }
            page -= 1;
        }
        return result;
    }

    /**
     * Packs the command with the serialized request; request must be non-null, which sendRequest
     * checks before calling this.
     */
    public PacketData buildPacket() {
        PacketData packetData = new PacketData();
        packetData.setCommand(command);
        packetData.setData(request.toByteArray());
        LogFacade.debug("BaseMilinkLoader", command + " request : \n" + request.toString());

        return packetData;
    }

    /**
     * 通过milink发送请求并解析返回，无请求或无网络时返回null
     */
    protected Message sendRequest() {

        // No network is handled like a missing request: nothing is sent and null is returned,
        // which fetchResponse turns into IO_ERROR.
        if (request == null || !AppUtils.isNetworkAvailable(KnightsApp.getAppContext())) {
            LogFacade.error(command + " request is null");
            return null;
        } else {
            PacketData packetData = PacketSender.getInstance().sendData(buildPacket(), 10000);
            // Reset before parsing so a missing packet or a failed parse returns null instead of
            // an earlier response.
            response = null;
            if (packetData != null) {
                // Any throwable from parseBytes is logged and leaves response null.
                try {
                    response = parseBytes(packetData.getData());
                    LogFacade.debug("BaseMilinkLoader", command + " response parsed");
                } catch (Throwable throwable) {
                    LogFacade.error(command, "", throwable);
                }
            } else {
                LogFacade.debug("BaseMilinkLoader", command + " response is null");
            }
            return response;
        }
    }

    /**
     * On null, sets IO_ERROR, posts the error state to both views on the main thread and returns
     * null without touching page. Otherwise marks FIRST_REQUEST for page 1 or OK for later pages
     * and advances page.
     */
    public <T extends Message> T fetchResponse() {
        T response = (T)sendRequest();
        if (response == null) {
            status = RequestStatus.IO_ERROR;
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (emptyViewRef != null && emptyViewRef.get() != null) {
                        emptyViewRef.get().showLoadResult(false, page, RequestStatus.IO_ERROR);
                    }
                    if (recyclerViewRef != null && recyclerViewRef.get() != null) {
                        recyclerViewRef.get().setRefreshing(false);
                        recyclerViewRef.get().setLoadMoreStatus(LoadMoreFooterView.FooterStatus.ERROR);
                    }
                }
            });
            return null;
        }

        if (page == 1) {
            status = RequestStatus.FIRST_REQUEST;
        } else {
            status = RequestStatus.OK;
        }

        if (status == RequestStatus.OK || status == RequestStatus.FIRST_REQUEST) {
            page++;
        }

        return response;
    }

    public RequestStatus getStatus() {
        return status;
    }

    /**
     * 发送请求前调用
     */
    public abstract void onBeforeRequest();

    /**
     * 当Request被返回后被执行
     */
    protected abstract T toResult(Message response);

    protected abstract boolean useCache();

    protected abstract T loadCache();

    protected abstract Message parseBytes(byte[] bytes) throws com.google.protobuf.InvalidProtocolBufferException;

    /**
     * The loader registers itself for onAction only if refreshable is true at this moment, so
     * setRefreshable(false) must come first to skip registration; onAction checks the flag again.
     */
    public void bindEmptyView(EmptyLoadingView emptyView) {
        emptyViewRef = new WeakReference<>(emptyView);
        if (emptyViewRef != null && emptyViewRef.get() != null && refreshable) {
            emptyViewRef.get().setRefreshable(this);
        }
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }
}
