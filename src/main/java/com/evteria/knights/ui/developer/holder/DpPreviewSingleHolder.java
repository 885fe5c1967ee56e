/*
 * Shows one preview image scaled to the screen width at the source image's aspect ratio. Tapping
 * it calls the callback's onPreviewClick with the data's items, its score and 0.
 */
package com.evteria.knights.ui.developer.holder;

import android.view.View;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.data.DpPreviewHolderData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.widget.RecyclerImageView;

/**
 * Description:开发商单个预览页的Holder
 */
public class DpPreviewSingleHolder extends BaseHolder<DpPreviewHolderData> {
    @BindView(R.id.preview)
    RecyclerImageView mPreview;

    public DpPreviewSingleHolder(View itemView, DeveloperCallback callback) {
        super(itemView, callback);
    }

    /**
     * Last applied height-to-width ratio; -1 means none yet, so the first bind always sizes the
     * view.
     */
    private float ratio = -1.0f;

    @Override
    public void bindData(final DpPreviewHolderData data) {
        // Ratio is height over width. For example, 540/960 = 0.5625 gives a view height of
        // round(0.5625 × 1080) = 608 px on a 1080-px-wide screen.
        float newRatio = data.getHeight() * 1.0f / data.getWidth();
        // Layout params change only when the ratio differs, so rebinding items of the same shape
        // skips the extra layout request.
        if (ratio != newRatio) {
            ratio = newRatio;
            mPreview.getLayoutParams().height = Math.round(ratio * ScreenUtils.getScreenWidth());
            mPreview.requestLayout();
        }
        // The image address comes from data.getFormattedTitle().
        ImageUrlBuilder.displayImage(mPreview, data.getFormattedTitle());
        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onPreviewClick(data.getItems(), data.getScore(), 0);
                }
            }
        });
    }
}
