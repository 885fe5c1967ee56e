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
     * clickType and objId are plain longs; this interface sets no range or meaning for them.
     */
    void onItemClick(long clickType, long objId, String packageName, View view);

    void onRefresh();

    void onVideoChanged(VideoGalleryData galleryData);

    void onVideoListLoaded(List<GameInfoData.ScreenShot> videoList, int pos, int orientation);

    /**
     * Only the vuid is passed, so receivers look up any other follow state themselves.
     */
    void onFollowChanged(long vuid);
}
