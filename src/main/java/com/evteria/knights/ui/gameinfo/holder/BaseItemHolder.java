/*
 * Common base for the game-info list holders: the constructor has ButterKnife fill the @BindView
 * fields from itemView, and each subclass then renders one data item in bindData.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

public abstract class BaseItemHolder<BD extends BaseHolderData> extends RecyclerView.ViewHolder {

    public BaseItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bindData(BD data, int cellType, int localType);
}
