/*
 * Base holder for preview images. It holds the previewImg field and two shared pixel sizes, 306.67
 * dp wide by 140 dp high, which are converted once when the class loads.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.widget.RecyclerImageView;

public class PreviewListDataHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.preview_img)
    RecyclerImageView previewImg;

    protected static final int previewWidth = ScreenUtils.dpToPx(306.67f);
    protected static final int previewHeight = ScreenUtils.dpToPx(140f);

    protected PreviewListDataHolder() {
        super(null);
    }
}
