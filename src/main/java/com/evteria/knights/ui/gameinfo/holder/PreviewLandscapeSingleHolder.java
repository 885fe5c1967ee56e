/*
 * Shows one landscape preview image. A tap opens the screenshot viewer through the listener,
 * passing the data's items and score with a final argument of 1.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.view.View;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.PreviewHolderData;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.widget.RecyclerImageView;

public class PreviewLandscapeSingleHolder extends BaseItemHolder<PreviewHolderData> {
    @BindView(R.id.preview)
    RecyclerImageView preview;
    private GameInfoView listener;

    public PreviewLandscapeSingleHolder(View itemView, GameInfoView listener) {
        super(itemView);
        // Uses the same GameInfoActivity.VIDEO_HEIGHT as the blank area in ExtendBtnItemHolder,
        // set once at construction.
        preview.getLayoutParams().height = GameInfoActivity.VIDEO_HEIGHT;
        preview.requestLayout();
        this.listener = listener;
    }

    @Override
    public void bindData(final PreviewHolderData data, int position, int actualPosition) {
        // The value from getDisplayTitle is what ImageUrlBuilder loads into the image view.
        ImageUrlBuilder.displayImage(preview, data.getDisplayTitle());
        // The click listener is replaced on each bind so it uses the current row's data. A null
        // listener makes taps do nothing.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showScreenShots(data.getItems(), data.getScore(), 1);
                }
            }
        });
    }
}
