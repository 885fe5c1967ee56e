/*
 * Extends a preview item with the pixel width and height of a screenshot, built through
 * fromScreenShot.
 */
package com.evteria.knights.ui.developer.data;

import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.ui.gameinfo.holderdata.PreviewHolderData;

public class DpPreviewHolderData extends PreviewHolderData {
    private int width;
    private int height;

    public DpPreviewHolderData(String url, int screenType, boolean landscape) {
        super(url, screenType, landscape);
    }

    public static DpPreviewHolderData fromScreenShot(GameInfoData.ScreenShot ss) {
        // Landscape is always passed as false here; the orientation is not derived from the width
        // and height.
        DpPreviewHolderData data = new DpPreviewHolderData(ss.getUrl(), ss.getScreenType(), false);
        data.width = ss.getWidth();
        data.height = ss.getHeight();
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
