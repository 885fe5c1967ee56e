/*
 * Adds video autoplay to the sorted game-list page. The first time the list is wired, it attaches
 * a ModuleAutoPlayHelper to the inherited recycler view and forwards each scroll-state change to
 * it. When the inherited handler has applied a first page (message 152), it passes that page's
 * tags to a parent SubscribeGameListFragment and starts the first video. filterByCategory edits
 * the shared filterParams and reloads. onPause pauses all videos, and onDestroy releases them
 * before the parent tears down the loader.
 */
package com.evteria.knights.ui.explore.fragment;

import android.os.Message;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evteria.knights.ui.gamelist.loader.GameListResult;
import com.evteria.knights.ui.module.ModuleAutoPlayHelper;

/**
 * A sorted page of the subscribe list (type 2), whose rows can play videos. The first page's tags
 * fill the parent's category menu, and filterByCategory reloads with the picked tag.
 */
public class ExploreSecondaryVideoFragment extends ExploreSencodaryFragment {

    private ModuleAutoPlayHelper autoPlayHelper;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent keeps its root view and recycler view when the view is recreated. This guard
        // therefore attaches the helper and its scroll listener only once.
        if (autoPlayHelper == null && recyclerView != null) {
            autoPlayHelper = new ModuleAutoPlayHelper(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    autoPlayHelper.onScrollStateChanged(newState);
                }
            });
        }
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // super.onHandleMessage has already cleared and refilled the adapter for 152, so the
        // helper sees the new rows when the first video starts.
        if (msg.what == 152) {
            GameListResult result = (GameListResult) msg.obj;
            // Categories go to the parent only when it is a SubscribeGameListFragment. Any other
            // parent just skips this step.
            if (getParentFragment() instanceof SubscribeGameListFragment) {
                ((SubscribeGameListFragment) getParentFragment()).setCategories(result.getSelectedTags(), result.getTagMap());
            }
            autoPlayHelper.onFirstVideoPlay();
        }
    }

    /**
     * Tag id 0 is "all categories" and drops the tag filter.
     */
    public void filterByCategory(int tagId) {
        if (tagId == 0) {
            // For example, tagId 0 removes "tagId", and tagId 7 stores "7". If the loader does not
            // exist yet, reloadList does nothing, and the change is still picked up when
            // onCreateLoader hands filterParams to the new loader.
            filterParams.remove("tagId");
        } else {
            filterParams.put("tagId", String.valueOf(tagId));
        }
        reloadList();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (autoPlayHelper != null) {
            autoPlayHelper.pauseAll();
        }
    }

    @Override
    public void onDestroy() {
        // Videos are released before super.onDestroy, which destroys loader 1.
        if (autoPlayHelper != null) {
            autoPlayHelper.releaseAllVideos();
        }
        super.onDestroy();
    }
}
