/*
 * Shows two portrait preview images side by side, each as tall as half the screen width. A tap on
 * either image opens the screenshot viewer through the listener. The left image loads from the
 * data's formatted title and the right one from its formatted subtitle.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.view.View;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.PreviewHolderData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.ScreenUtils;
import com.evteria.knights.widget.RecyclerImageView;

public class PreviewPortraitDoubleHolder extends BaseItemHolder<PreviewHolderData> {
    @BindView(R.id.preview_left)
    RecyclerImageView previewLeft;
    @BindView(R.id.preview_right)
    RecyclerImageView previewRight;
    private GameInfoView listener;

    public PreviewPortraitDoubleHolder(View itemView, GameInfoView listener) {
        super(itemView);
        // The height is half the screen width in pixels, so a 1080-pixel-wide screen gives 540. It
        // is set once at construction, so a later width change does not resize the images.
        previewLeft.getLayoutParams().height = ScreenUtils.getScreenWidth() / 2;
        previewLeft.requestLayout();
        previewRight.getLayoutParams().height = ScreenUtils.getScreenWidth() / 2;
        previewRight.requestLayout();
        this.listener = listener;
    }

    @Override
    public void bindData(final PreviewHolderData data, int position, int actualPosition) {
        ImageUrlBuilder.displayImage(previewLeft, data.getFormattedTitle());
        ImageUrlBuilder.displayImage(previewRight, data.getFormattedSubtitle());
        // Both listeners pass the same items list and a final argument of 0. They differ only in
        // the second argument: score for the left image and count for the right. Each is replaced
        // on every bind, and a null listener makes the tap do nothing.
        previewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showScreenShots(data.getItems(), data.getScore(), 0);
                }
            }
        });
        previewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showScreenShots(data.getItems(), data.getCount(), 0);
                }
            }
        });
    }
}
