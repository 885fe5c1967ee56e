/*
 * Shows a test entry's title and either its content or a formatted end time, and calls
 * toggleFavorite(false) on the listener when the whole row is tapped.
 */
package com.evteria.knights.ui.gameinfo.holderView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.data.GameInfoActData;
import com.evteria.knights.util.TextFormatter;

public class TestingItemHolderView extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.test_title)
    TextView mTitle;
    @BindView(R.id.test_content)
    TextView mContent;

    protected GameInfoView listener;

    public TestingItemHolderView(Context context, GameInfoView eventCallback) {
        super(context, null);
        inflate(context, R.layout.game_info_test_item, this);
        ButterKnife.bind(this);
        this.listener = eventCallback;
        setOnClickListener(this);
    }

    public void bind(GameInfoActData obj, int relativePos, int absPos) {
        // bind needs getTestInfo() to be non-null, since it is read here and in both branches
        // below.
        mTitle.setText(obj.getTestInfo().getTitle());
        if (!TextUtils.isEmpty(obj.getTestInfo().getContent())) {
            mContent.setText(obj.getTestInfo().getContent());
        } else {
            // getEndTime is scaled by 1000 before formatDateTime, so it is treated as seconds
            // turned into milliseconds, e.g. 1500 becomes 1500000. The L suffix makes the product
            // a long, so large values do not overflow int.
            mContent.setText(TextFormatter.formatResString(R.string.end_ts, TextFormatter.formatDateTime(obj.getTestInfo().getEndTime() * 1000L)));
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener the tap does nothing.
        if (this.listener != null) {
            listener.toggleFavorite(false);
        }
    }
}
