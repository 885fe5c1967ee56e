/*
 * Loads numbered pages from an HTTP endpoint in the background and keeps an empty-state view and a
 * recycler view in step with each outcome. onStartLoading or forceLoad runs loadInBackground,
 * which calls loadPage: a first-load cache posted to the listener, buildRequest, the subclass's
 * parseResponse, then resolveStatus. The result returns through deliverResult to handleResult,
 * which updates the views and clears requesting. The fields page, loaded, requesting and
 * noMoreData are shared by these steps and restored by onReset.
 */
package com.evteria.knights.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.evteria.knights.MainHandler;
import com.evteria.knights.net.HttpRequest;
import com.evteria.knights.net.HttpResult;
import com.evteria.knights.net.RequestStatus;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.ActionCallback;
import com.evteria.knights.widget.EmptyLoadingView;
import com.evteria.knights.widget.recyclerview.IRecyclerView;
import com.evteria.knights.widget.recyclerview.LoadMoreFooterView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class PagedLoader<T extends PageResult> extends AsyncTaskLoader implements ActionCallback {
    /**
     * Page the next request asks for, starting at 1; advanced only after an OK or FIRST_REQUEST
     * result.
     */
    protected int page = 1;
    private ResultListener listener;
    private boolean loaded;
    private boolean requesting;
    private boolean noMoreData;
    /**
     * Set from a non-empty cache or any successful page; passed to the empty view when a load
     * returns null.
     */
    private boolean hasData;
    private WeakReference<EmptyLoadingView> emptyViewRef;
    private WeakReference<IRecyclerView> recyclerViewRef;
    private boolean refreshable = true;

    public PagedLoader(Context context) {
        super(context);
    }

    /**
     * Registers this loader for onAction only if refreshable is already true when the view is
     * bound.
     */
    public void bindEmptyView(EmptyLoadingView emptyView) {
        emptyViewRef = new WeakReference<>(emptyView);
        if (emptyViewRef != null && emptyViewRef.get() != null && refreshable) {
            emptyViewRef.get().setRefreshable(this);
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void bindRecyclerView(IRecyclerView recyclerView) {
        recyclerViewRef = new WeakReference<>(recyclerView);
    }

    protected abstract T loadCache();

    protected abstract String getRequestName();

    protected abstract HashMap<String, String> getParams();

    protected abstract T parseResponse(HttpResult httpResult);

    protected abstract boolean isCacheEnabled();

    /**
     * A null result reports IO_ERROR with hasData as the has-content flag; the footer shows
     * THE_END once noMoreData is set. requesting is cleared last, after delivery.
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
            recyclerViewRef.get()
                    .setLoadMoreStatus(noMoreData ? LoadMoreFooterView.FooterStatus.THE_END : LoadMoreFooterView.FooterStatus.GONE);
        }
        super.deliverResult(result);
        requesting = false;
    }

    /**
     * Every delivery goes through handleResult; the cast is unchecked, so only T or null may
     * arrive.
     */
    @Override
    public void deliverResult(Object data) {
        handleResult((T)data);
    }

    @Override
    public Object loadInBackground() {
        return loadPage();
    }

    @Override
    public void onAction() {
        if (refreshable) {
            reload();
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (!loaded) {
            if (page == 1 && emptyViewRef != null && emptyViewRef.get() != null) {
                emptyViewRef.get().showLoading();
            }
            forceLoad();
        }
    }

    @Override
    public void forceLoad() {
        // Skips while a request runs or after the last page; requesting stays set until
        // handleResult.
        if (requesting || noMoreData) {
            return;
        }
        requesting = true;

        super.forceLoad();
        // The LOADING footer appears only for a load-more after the first delivery.
        if (loaded && page != 1 && recyclerViewRef != null && recyclerViewRef.get() != null) {
            recyclerViewRef.get().setLoadMoreStatus(LoadMoreFooterView.FooterStatus.LOADING);
        }
    }

    /**
     * Runs in the background. The cache is read only when nothing has loaded yet and page is 1;
     * reload resets both, so it reads the cache again.
     */
    public T loadPage() {
        if (!loaded && page == 1) {
            final T cache = loadCache();
            if (listener != null && cache != null) {
                hasData = !cache.isEmpty();
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(cache);
                    }
                });
            }
        }

        // request.
        HttpResult httpResult = buildRequest();
        T result = parseResponse(httpResult);
        if (result == null) {
            return null;
        }

        // Taken from the result's last-page flag first; resolveStatus can still set it for an
        // empty later page.
        noMoreData = result.isLastPage();
        result.setStatus(resolveStatus(result, httpResult));

        // Example: page 1 with items gives FIRST_REQUEST, hasData true and page 2; page 3 coming
        // back empty gives NO_ANYMORE, sets noMoreData and keeps page at 3, so forceLoad then
        // stops.
        if (result.getStatus() == RequestStatus.OK || result.getStatus() == RequestStatus.FIRST_REQUEST) {
            hasData = true;
            page++;
        }

        return result;
    }

    /**
     * A page entry from getParams takes precedence over the loader's page, while the common
     * parameters are added last and replace same-named entries. isCacheEnabled chooses GET.
     */
    protected HttpResult buildRequest() {
        HttpRequest request = new HttpRequest(getRequestName());
        HashMap<String, String> params = getParams();
        if (params == null) {
            params = new HashMap<>();
        }
        if (!params.containsKey("page")) {
            params.put("page", String.valueOf(page));
        }
        params.putAll(AppUtils.buildCommonParams());
        request.addParams(params);
        request.setUseGet(isCacheEnabled());

        return request.send(null);
    }

    public void reload() {
        // Checks page before reset, so the loading view appears only if page is still 1.
        if (page == 1 && emptyViewRef != null && emptyViewRef.get() != null) {
            emptyViewRef.get().showLoading();
        }

        reset();
        // reset runs onReset, which clears loaded, noMoreData and page. Calling onForceLoad
        // directly skips the checks in forceLoad, so requesting is set here.
        requesting = true;
        onForceLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        loaded = false;
        noMoreData = false;
        page = 1;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /**
     * Runs before page advances, so page is the one just requested. A null response gives
     * RESULT_EMPTY_ERROR; an empty first page also gives RESULT_EMPTY_ERROR, while an empty later
     * page gives NO_ANYMORE and sets noMoreData.
     */
    private RequestStatus resolveStatus(T result, HttpResult httpResult) {
        RequestStatus status;
        if (httpResult == null || result == null) {
            status = RequestStatus.RESULT_EMPTY_ERROR;
        } else {
            if (result.isEmpty()) {
                if (page > 1) {
                    noMoreData = true;
                    status = RequestStatus.NO_ANYMORE;
                } else {
                    status = RequestStatus.RESULT_EMPTY_ERROR;
                }
            } else {
                if (page == 1) {
                    status = RequestStatus.FIRST_REQUEST;
                } else {
                    status = RequestStatus.OK;
                }
            }
        }
        return status;
    }
}
