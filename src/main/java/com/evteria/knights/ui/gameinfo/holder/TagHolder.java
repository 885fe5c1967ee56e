/*
 * Shows one game tag as clickable text that reports the tag to a GameInfoView.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.ui.gameinfo.callback.GameInfoView;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;

public class TagHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tag)
    protected TextView tagTv;

    private GameInfoView listener;

    public TagHolder(View itemView, GameInfoView listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    public void bindTag(final GameInfoData.Tag tag) {
        tagTv.setText(tag.getName());
        // Each bind replaces the listener with a new one that captures this tag, so a recycled
        // holder reports the tag it currently shows. If listener is null, taps do nothing.
        tagTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.showTag(tag);
                }
            }
        });

    }
}
