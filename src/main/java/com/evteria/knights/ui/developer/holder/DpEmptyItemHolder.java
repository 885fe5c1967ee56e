/*
 * Placeholder row for the developer's game list when it has nothing to show. Depending on the
 * bound flag it shows either an out-of-date message with the retry area hidden, or a blank message
 * with a retry area that asks the callback to refresh.
 */
package com.evteria.knights.ui.developer.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.holderdata.DefaultFlagData;

/**
 * Description:开发商游戏列表为空时的Holder
 */
public class DpEmptyItemHolder extends BaseHolder<DefaultFlagData> {
    @BindView(R.id.top_area)
    View topArea;
    @BindView(R.id.empty_txt)
    TextView emptyTxt;
    @BindView(R.id.retry_area)
    View retryArea;

    public DpEmptyItemHolder(View itemView, DeveloperCallback callback) {
        super(itemView, callback);
        // The top spacer is sized to GameInfoActivity.VIDEO_HEIGHT once, at construction, so the
        // message sits below a region as tall as the video area.
        topArea.getLayoutParams().height = GameInfoActivity.VIDEO_HEIGHT;
        topArea.requestLayout();

        emptyTxt.setText(null);
    }

    @Override
    public void bindData(DefaultFlagData state) {
        // true shows the out-of-date text and hides retry, with INVISIBLE keeping its space; false
        // clears the text and shows retry.
        if (state.isFlag()) {
            emptyTxt.setText(R.string.game_out_of_date);
            retryArea.setVisibility(View.INVISIBLE);
        } else {
            emptyTxt.setText(null);
            retryArea.setVisibility(View.VISIBLE);
            // A fresh listener is set on each bind; if callback is null, taps do nothing.
            retryArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onRefresh();
                    }
                }
            });
        }
    }
}
