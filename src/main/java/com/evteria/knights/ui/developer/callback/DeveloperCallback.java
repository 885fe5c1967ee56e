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

    void onPreviewClick(List<GameInfoData.ScreenShot> screenShots, int pos, int orientation);

    /**
     * Only the maker's uuid is passed.
     */
    void onMakerClick(long uuid);
}
