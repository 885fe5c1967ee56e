/*
 * View holder for one prize label inside the prize list.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;

public class PrizeItemItemHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.prize)
    TextView prize;

    public PrizeItemItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        // Clears the layout's text, so the label stays blank until setPrizeText is called.
        prize.setText(null);

    }

    public void setPrizeText(String text) {
        prize.setText(text);
    }

}
