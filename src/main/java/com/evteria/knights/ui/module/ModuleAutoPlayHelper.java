/*
 * Decides which video rows in a RecyclerView play. After scrolling settles, and on the first play
 * request, checkAndPlay scans the visible positions plus one on each side. It stops rows that are
 * hidden or only partly visible and plays the first fully visible ModuleItemView; checkAndPause
 * reuses the same scan to send that row fullscreen instead. pauseAll releases players in the
 * visible range, and releaseAllVideos calls exitFullscreen on every attached, cached and pooled
 * row. The layout manager is read lazily and shared by these methods, and only a
 * LinearLayoutManager is handled.
 */
package com.evteria.knights.ui.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerViewHelpUtils;
import android.util.SparseArray;
import android.view.View;

import com.evteria.knights.log.LogFacade;
import com.evteria.knights.ui.module.widget.ModuleItemView;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.ViewVisibilityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ModuleAutoPlayHelper {

    private RecyclerView recyclerView;

    /**
     * Fetched from the RecyclerView on first use and kept, so a layout manager set later is not
     * picked up.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Threshold passed to ViewVisibilityUtil.isViewHidden for every scanned row.
     */
    private int visibilityPercent = 1;

    /**
     * Stays true until a first-play attempt sees more than one visible position; resetFirstPlay
     * re-arms it.
     */
    private boolean firstPlayPending = true;

    public ModuleAutoPlayHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Scans only once scrolling has stopped, so no row is played or stopped while the list is
     * still moving.
     */
    public void onScrollStateChanged(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            LogFacade.error("HomePageTodayBannerItemDark onScrollStateChanged");
            checkAndPlay(false, false);
        }
    }

    public void setVisibilityPercent(int percent) {
        visibilityPercent = percent;
    }

    public void onFirstVideoPlay() {
        if (firstPlayPending) {
            LogFacade.error("HomePageTodayBannerItemDark onFirstVideoPlay");
            // The result keeps the flag set while only one position or none is visible, so the
            // next call tries again with forced play.
            firstPlayPending = checkAndPlay(firstPlayPending, false);
        }
    }

    public void resetFirstPlay() {
        firstPlayPending = true;
    }

    /**
     * Returns true when recyclerView is null or the first and last visible positions are equal,
     * including both -1 for an empty list. Returns false for a non-linear layout manager or when
     * several rows were scanned.
     */
    private boolean checkAndPlay(boolean forcePlay, boolean fullscreen) {
        if (recyclerView == null) {
            return true;
        }
        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
        }

        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }

        int firstVisibleItemPosition =
                ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        int lastVisibleItemPosition =
                ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();

        // The range is widened by one on each side so that views just off screen get stopped too.
        // Visible 3..6 of 10 items scans 2..7, while visible 1..4 scans 0..5.
        if (firstVisibleItemPosition != lastVisibleItemPosition) {
            if (lastVisibleItemPosition < layoutManager.getItemCount() - 1) {
                lastVisibleItemPosition += 1;
            }
            if (firstVisibleItemPosition > 0) {
                firstVisibleItemPosition -= 1;
            }
        }
        // Not widened, so the extra row added past the last visible one always lies beyond this
        // bound and can only be stopped.
        int lastCompleteVisibleItemPosition =
                ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();

        boolean played = false;

        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            View v = layoutManager.findViewByPosition(i);
            if (v instanceof ModuleItemView) {
                if (ViewVisibilityUtil.isViewHidden(v, visibilityPercent)) {
                    ((ModuleItemView)v).stopVideo();
                } else if (i <= lastCompleteVisibleItemPosition) {
                    // Only the first eligible row plays; played is set even when the auto-play
                    // setting is off, so every later eligible row is still stopped.
                    if (!played) {
                        if (fullscreen) {
                            if (AppSettings.getInstance().shouldAutoPlayVideo()) {
                                ((ModuleItemView) v).enterFullscreen();
                            }
                            // In fullscreen mode the scan ends at the first eligible row, so rows
                            // after it are neither stopped nor played.
                            break;
                        }

                        if (AppSettings.getInstance().shouldAutoPlayVideo()) {
                            LogFacade.error("SingleVideoHelp playVideo");
                            ((ModuleItemView) v).playVideo(forcePlay);
                        }
                        played = true;
                    } else {
                        ((ModuleItemView) v).stopVideo();
                    }
                } else {
                    ((ModuleItemView) v).stopVideo();
                }
            }
        }

        return lastVisibleItemPosition == firstVisibleItemPosition;
    }

    /**
     * Releases players only in the unwidened visible range, leaving rows cached off screen alone.
     */
    public void pauseAll() {
        if (recyclerView == null) {
            return;
        }
        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
        }

        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        int firstVisibleItemPosition =
                ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        int lastVisibleItemPosition =
                ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();

        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            View v = layoutManager.findViewByPosition(i);
            if (v instanceof ModuleItemView) {
                ((ModuleItemView)v).releaseVideo();
            }
        }
    }

    /**
     * Runs the scan in fullscreen mode with forcePlay off, and its return value is dropped.
     */
    public void checkAndPause() {
        checkAndPlay(false, true);
    }

    /**
     * Visits the child views, then the cached and attached-scrap holders from
     * RecyclerViewHelpUtils, then the recycled pool's holders, so a fullscreen row is exited
     * wherever it is held.
     */
    public void releaseAllVideos() {
        if (recyclerView == null) {
            return;
        }
        if (layoutManager == null) {
            layoutManager = recyclerView.getLayoutManager();
        }

        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        int childCount = recyclerView.getChildCount();
        for (int i = 0; i <= childCount; i++) {
            View v = recyclerView.getChildAt(i);
            if (v instanceof ModuleItemView) {
                ((ModuleItemView)v).exitFullscreen();
            }
        }

        ArrayList<RecyclerView.ViewHolder> cacheViewHolders =
                RecyclerViewHelpUtils.getCacheView(recyclerView);
        for (RecyclerView.ViewHolder holder : cacheViewHolders) {
            if (holder != null && holder.itemView instanceof ModuleItemView) {
                ((ModuleItemView)holder.itemView).exitFullscreen();
            }
        }


        ArrayList<RecyclerView.ViewHolder> attachedViewHolders =
                RecyclerViewHelpUtils.getAttachedScrapView(recyclerView);
        for (RecyclerView.ViewHolder holder : attachedViewHolders) {
            if (holder != null && holder.itemView instanceof ModuleItemView) {
                ((ModuleItemView)holder.itemView).exitFullscreen();
            }
        }

        // the recycled view pool keeps its scrapped holders in a private field
        try {
            Field field =
                    recyclerView.getRecycledViewPool().getClass().getDeclaredField("mScrap");
            field.setAccessible(true);
            // The cast assumes the field holds a SparseArray of holder lists; anything else throws
            // and lands in the catch below.
            SparseArray<ArrayList<RecyclerView.ViewHolder>> array =
                    (SparseArray<ArrayList<RecyclerView.ViewHolder>>)
                            field.get(recyclerView.getRecycledViewPool());
            for (int i = 0; i < array.size(); i++) {
                ArrayList<RecyclerView.ViewHolder> scrapViewHolders = array.valueAt(i);
                if (!AppUtils.isListEmpty(scrapViewHolders)) {
                    for (RecyclerView.ViewHolder holder : scrapViewHolders) {
                        if (holder != null && holder.itemView instanceof ModuleItemView) {
                            ((ModuleItemView)holder.itemView).exitFullscreen();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure of the reflective read, such as a missing field or a different type,
            // skips only the pool step, because the earlier steps have already run.
            e.printStackTrace();
        }
    }
}
