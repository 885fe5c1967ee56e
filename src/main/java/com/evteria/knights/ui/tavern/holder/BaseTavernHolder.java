/*
 * Base row holder for the tavern list: its constructor binds the concrete subclass's @BindView
 * fields from itemView, and each subclass stores a listener and fills its views from one BaseInfo
 * subtype in bind.
 */
package com.evteria.knights.ui.tavern.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.BaseInfo;

public abstract class BaseTavernHolder<BD extends BaseInfo> extends RecyclerView.ViewHolder {

    protected TavernDetailListener listener;

    public BaseTavernHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(BD detailInfo);

}
