/*
 * Shows one portrait screenshot preview in a list row and passes taps on to a GameInfoView. The
 * constructor sets the image to the shared preview height once. Each bindData loads the image and
 * replaces the click listener, so a tap always uses the data from the latest bind.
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

public class PreviewPortraitSingleHolder extends BaseItemHolder<PreviewHolderData> {
    @BindView(R.id.preview)
    RecyclerImageView preview;
    private GameInfoView listener;

    public PreviewPortraitSingleHolder(View itemView, final GameInfoView listener) {
        super(itemView);
        // The constructor uses preview right after super(itemView), so the field must already be
        // bound when the base constructor returns. requestLayout makes the new height take effect.
        preview.getLayoutParams().height = ScreenUtils.getPreviewHeight();
        preview.requestLayout();
        this.listener = listener;
    }

    @Override
    public void bindData(final PreviewHolderData data, int position, int dataCount) {
        ImageUrlBuilder.displayImage(preview, data.getDisplayTitle());
        // Each bind creates a new listener that captures this data. If listener is null, taps do
        // nothing. The third argument passed to showScreenShots is always 0.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.showScreenShots(data.getItems(), data.getScore(),0);
                }
            }
        });
    }
}
