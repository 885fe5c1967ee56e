package com.evteria.knights.ui.developer.callback;

import android.view.View;

import com.evteria.knights.ui.developer.data.VideoGalleryData;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

import java.util.List;

/**
 * 全局回调函数
 */

public interface DeveloperCallback {

    /**
     * The arguments are those of GameInfoActivity.start: game id, seek position, thumbnail url and
     * the view the page opens from.
     */
    void onItemClick(long gameId, long seekTo, String thumbUrl, View view);

    void onRefresh();

    void onVideoChanged(VideoGalleryData galleryData);

    void onVideoListLoaded(List<GameInfoData.ScreenShot> videoList, int pos, int orientation);

    /**
     * Only the vuid is passed, so receivers look up any other follow state themselves.
     */
    void onFollowChanged(long vuid);
}
