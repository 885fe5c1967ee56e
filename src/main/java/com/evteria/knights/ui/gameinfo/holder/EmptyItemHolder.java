/*
 * Binds the placeholder row shown when game info has nothing to display. It shows either an
 * out-of-date message or a retry area that asks the GameInfoView listener to load again.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.DefaultFlagData;

public class EmptyItemHolder extends BaseItemHolder<DefaultFlagData> {

    @BindView(R.id.top_area)
    View topArea;

    @BindView(R.id.empty_txt)
    TextView emptyTxt;

    @BindView(R.id.retry_area)
    View retryArea;

    private GameInfoView listener;

    public EmptyItemHolder(View itemView, GameInfoView listener) {
        super(itemView);
        // The top area takes GameInfoActivity.VIDEO_HEIGHT, the same height the video review
        // holder gives its video area.
        topArea.getLayoutParams().height = GameInfoActivity.VIDEO_HEIGHT;
        topArea.requestLayout();
        this.listener = listener;
        emptyTxt.setText(null);
    }

    @Override
    public void bindData(final DefaultFlagData data, int position, int total) {

        if (data.isFlag()) {
            emptyTxt.setText(R.string.game_out_of_date);
            // INVISIBLE rather than GONE keeps the retry area's space, so the layout does not
            // shift between the two states.
            retryArea.setVisibility(View.INVISIBLE);
        } else {
            emptyTxt.setText(null);
            retryArea.setVisibility(View.VISIBLE);
            retryArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.retryLoad();
                    }
                }
            });
        }
    }
}
