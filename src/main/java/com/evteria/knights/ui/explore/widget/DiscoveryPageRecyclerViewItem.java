/*
 * Shows a game list as a horizontal banner that snaps one page at a time and starts deep inside a
 * long position range, so it can be swiped either way. onFinishInflate wires the adapter, snap
 * helper, layout manager, scroll listener and autoplay helper. bindData must come after it because
 * it uses the adapter and the layout manager. The snap helper reports settled pages to
 * onPageSelect, and the video callbacks flip autoPlayEnabled, which decides whether cached scroll
 * states reach the autoplay helper.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.explore.model.GameListItem;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.module.ModuleAutoPlayHelper;
import com.evteria.knights.ui.module.widget.ModuleItemView;
import com.evteria.knights.widget.BaseFrameLayout;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.HorizontalRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

import java.util.ArrayList;

/**
 * Horizontal carousel that snaps one page at a time. It tracks the current and previous page, and
 * forwards scroll states to the autoplay helper only while autoplay is enabled.
 */
public class DiscoveryPageRecyclerViewItem extends BaseFrameLayout implements PagerSnapHelper.OnPagerSelectListener, ModuleItemView {
    private HorizontalRecyclerView recyclerView;
    private DiscoveryPageBannerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    /**
     * bindData replaces this starting value with a position near the middle of the range. lastPage
     * trails it by one page until a swipe moves it.
     */
    private int currentPage = 1;
    private int lastPage;
    private int pageIndex;
    private ArrayList<GameInfoData> gameInfoList;
    private ModuleAutoPlayHelper autoPlayHelper;

    public DiscoveryPageRecyclerViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(GameListItem item, int pageIndex) {
        this.pageIndex = pageIndex;
        // moduleData is stored before the empty check, so reportStay still reports an empty item.
        // A null or empty item returns early and leaves the adapter contents and scroll position
        // from the previous bind.
        moduleData = item;
        if (null == item || item.isEmpty()) {
            return;
        }
        gameInfoList = item.getGames();
        adapter.setPageType(item.getItemType());
        adapter.setStatName(item.getItemId());
        adapter.setDisplayMode(pageIndex);
        adapter.setSubTag(item.getTraceId());
        // Clearing first makes a rebind replace the pages rather than add to them.
        adapter.clear();
        adapter.appendData(item.getGames().toArray(new GameInfoData[0]));
        // Start near the middle of the endless list, aligned to the first game
        int middle = Integer.MAX_VALUE / 2;
        currentPage = middle;
        // Rounds middle down to a multiple of the list size, so the starting position lines up
        // with the first game. With 5 games, middle is 1073741823, the remainder is 3 and
        // currentPage becomes 1073741820.
        if (middle % gameInfoList.size() != 0) {
            currentPage = middle - middle % gameInfoList.size();
        }
        // Places the starting page that many pixels from the list's start edge rather than flush
        // against it.
        layoutManager.scrollToPositionWithOffset(currentPage, getResources().getDimensionPixelSize(R.dimen.main_padding_45));
        // Seeds lastPage as the page just before the start, so it differs from currentPage before
        // any swipe.
        lastPage = currentPage - 1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (HorizontalRecyclerView) findViewById(R.id.recycler_view);

        adapter = new DiscoveryPageBannerAdapter(getContext());
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Hands each page click to the page view itself when that view implements
                // OnItemClickListener; other views ignore the click.
                if (view instanceof OnItemClickListener) {
                    ((OnItemClickListener) view).onItemClick(view, position);
                }
            }
        });

        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        snapHelper.setOnPagerSelectListener(this);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Always cached, even while autoplay is off, so playVideo can replay the latest
                // state.
                scrollState = newState;
                if (autoPlayEnabled) {
                    autoPlayHelper.onScrollStateChanged(newState);
                }
            }
        });
        // This is the width that getViewSize reports.
        pageWidth = getResources().getDimensionPixelSize(R.dimen.view_dimen_540);

        // The helper exists only after inflation finishes, which is why every video callback
        // checks it for null.
        autoPlayHelper = new ModuleAutoPlayHelper(recyclerView);
        autoPlayHelper.setVisibilityPercent(0);
    }

    private int pageWidth;

    @Override
    public void onPageSelect(int position) {
        // A repeated report of the same page leaves lastPage alone, so it keeps the previous
        // distinct page.
        if (currentPage != position) {
            lastPage = currentPage;
            currentPage = position;
        }
    }

    @Override
    public int getViewSize() {
        return pageWidth;
    }

    private int scrollState;
    private boolean autoPlayEnabled;

    @Override
    public void playVideo(boolean isLeft) {
        // Replays the cached scroll state so autoplay is evaluated at once, without waiting for
        // the next scroll.
        autoPlayEnabled = true;
        if (null != autoPlayHelper) {
            autoPlayHelper.onScrollStateChanged(scrollState);
        }
    }

    @Override
    public void stopVideo() {
        // stopVideo and releaseVideo both disable autoplay and pause every video; neither one
        // releases them.
        autoPlayEnabled = false;
        if (null != autoPlayHelper) {
            autoPlayHelper.pauseAll();
        }
    }

    @Override
    public void releaseVideo() {
        autoPlayEnabled = false;
        if (null != autoPlayHelper) {
            autoPlayHelper.pauseAll();
        }
    }

    @Override
    public void enterFullscreen() {
        // Enables autoplay but asks the helper to check and pause, instead of replaying the cached
        // scroll state.
        autoPlayEnabled = true;
        if (null != autoPlayHelper) {
            autoPlayHelper.checkAndPause();
        }
    }

    @Override
    public void exitFullscreen() {
        // Disables autoplay and releases all of the helper's videos rather than only pausing them.
        autoPlayEnabled = false;
        if (null != autoPlayHelper) {
            autoPlayHelper.releaseAllVideos();
        }
    }

    private GameListItem moduleData;

    @Override
    protected void reportStay() {
        super.reportStay();
        if (null != moduleData) {
            // Reports the item's trace id as the value, its item id as the category and the
            // inherited originModel as the origin. Nothing is reported before the first bindData.
            ReportItem reportItem = new ReportItem();
            reportItem.value = moduleData.getTraceId();
            reportItem.category = moduleData.getItemId();
            reportItem.origin = originModel;
        ViewCounterHandler.getInstance().submitModule(reportItem);
        }
    }
}
