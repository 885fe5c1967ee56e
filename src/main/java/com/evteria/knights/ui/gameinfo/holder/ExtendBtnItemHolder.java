/*
 * Row holder that shows or hides an expand button according to a flag, and makes a blank area
 * sized to GameInfoActivity.VIDEO_HEIGHT into a tap target that asks the listener to refresh.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.view.View;

import butterknife.BindView;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.activity.GameInfoActivity;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.holderdata.FlagData;

public class ExtendBtnItemHolder extends BaseItemHolder<FlagData> {
    @BindView(R.id.extend_btn)
    View extendBtn;
    @BindView(R.id.blank)
    View blank;
    private GameInfoView listener;

    public ExtendBtnItemHolder(View itemView, GameInfoView listener) {
        super(itemView);
        // This assumes the views are already bound when super returns. The height is set once per
        // holder, not on each bind.
        blank.getLayoutParams().height = GameInfoActivity.VIDEO_HEIGHT;
        blank.requestLayout();
        this.listener = listener;
    }

    @Override
    public void bindData(FlagData data, int position, int actualPosition) {
        if (data.isFlag()) {
            extendBtn.setVisibility(View.VISIBLE);
        } else {
            extendBtn.setVisibility(View.GONE);
        }
        // A new listener is set on every bind. It reads the holder's listener field, so a null
        // listener skips the refresh.
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
    }

    /**
     * Adds the two views' current heights. Both are 0 until the row has been laid out.
     */
    public int getContentHeight() {
        return blank.getHeight() + extendBtn.getHeight();
    }
}
