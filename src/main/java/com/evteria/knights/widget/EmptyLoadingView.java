/*
 * A full-size overlay for a list page that switches between a loading spinner, an empty or error
 * hint, and being hidden. The default layout supplies the LoadingView and EmptyView children.
 * Every show or hide call goes through setViewVisibility, which makes this layout visible and then
 * decides which child is shown. showLoadResult turns the outcome of a page request into one of
 * these states, and setRefreshable lets a tap on the empty page start the request again.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.net.RequestStatus;

/**
 * 加载中/空页面/出错重试。加载页由 LoadingView 显示，空页由 EmptyView 或 setCustomEmptyView 的 View 显示。
 */
public class EmptyLoadingView extends LinearLayout {
    /**
     * Both are looked up in inflateLayout, so a subclass that overrides it must set them itself.
     */
    protected LoadingView loadingView;
    protected EmptyView emptyView;
    private View customEmptyView;
    private CharSequence emptyText;
    private ActionCallback refreshCallback;

    public EmptyLoadingView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public EmptyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.empty_loading, this, true);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        emptyView = (EmptyView) findViewById(R.id.empty_display);
    }

    /**
     * 出错时点击空页面重试
     */
    public void setRefreshable(ActionCallback callback) {
        this.refreshCallback = callback;
        // The listener reads the field and not the captured argument, so a later call swaps the
        // callback. A tap switches to loading before the callback runs, which hides the hint while
        // the retry is under way.
        emptyView.setOnClickListener(callback == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshCallback != null) {
                    showLoading();
                    refreshCallback.onAction();
                }
            }
        });
    }

    public void setEmptyText(CharSequence text) {
        // Only stored here; it is applied the next time showLoadResult reports an empty first
        // page.
        this.emptyText = text;
    }

    public void setCustomEmptyView(View view) {
        // Only one custom view is kept, so the previous one is detached before the new one is
        // added.
        if (customEmptyView != null) {
            removeView(customEmptyView);
        }
        customEmptyView = view;
        if (view != null) {
            // Added hidden, so it appears only when setViewVisibility asks for the empty state.
            view.setVisibility(GONE);
            addView(view);
        }
    }

    public void setLoadingViewBackground(Drawable drawable) {
        loadingView.setLoadingBackground(drawable);
    }

    public void setTextDefaultLoading(String text) {
        loadingView.setProgressText(text);
    }

    protected void setViewVisibility(boolean loadingVisible, boolean emptyVisible) {
        // The whole layout becomes visible first, because hideLoading may have set it to GONE.
        setVisibility(VISIBLE);
        loadingView.setVisibility(loadingVisible ? VISIBLE : GONE);
        if (loadingVisible) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
        // A custom empty view takes the place of EmptyView, which then stays hidden in every
        // state.
        if (customEmptyView != null) {
            customEmptyView.setVisibility(emptyVisible ? VISIBLE : GONE);
            emptyView.setVisibility(GONE);
        } else {
            emptyView.setVisibility(emptyVisible ? VISIBLE : GONE);
        }
    }

    protected void showEmptyText(CharSequence emptyText) {
        setViewVisibility(false, true);
        // The text goes to EmptyView even when a custom empty view is the one being shown, so it
        // is not seen in that case.
        emptyView.setEmptyText(emptyText);
    }

    public void showLoading() {
        setViewVisibility(true, false);
    }

    public void hideLoading() {
        // Both children are hidden before the layout itself, so the next show call starts from a
        // clean state.
        setViewVisibility(false, false);
        setVisibility(GONE);
    }

    public void startLoading() {
        showLoading();
    }

    public void stopLoading() {
        hideLoading();
    }

    public void show() {
        showLoading();
    }

    public void hide() {
        hideLoading();
    }

    /**
     * 第一页加载结果: 有数据就隐藏, 没有数据显示空页面(出错时显示出错提示)
     */
    public void showLoadResult(boolean hasData, int page, RequestStatus status) {
        // Example: no data on page 1 after IO_ERROR shows the retry hint; no data on page 3 just
        // hides the overlay, so the rows already loaded stay in view. Page 0 counts as a first
        // page too.
        if (hasData) {
            hideLoading();
        } else if (page <= 1) {
            if (status == RequestStatus.IO_ERROR) {
                showEmptyText(getResources().getString(R.string.click_retry));
            } else {
                // The text from setEmptyText wins over the default empty hint.
                showEmptyText(emptyText != null ? emptyText : getResources().getString(R.string.empty_hint));
            }
        } else {
            hideLoading();
        }
    }
}
