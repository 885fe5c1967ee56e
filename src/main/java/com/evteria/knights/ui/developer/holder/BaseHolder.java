/*
 * Abstract list holder that keeps a shared DeveloperCallback for subclasses, binds annotated view
 * fields when built, and leaves filling views from typed data to bindData.
 */
package com.evteria.knights.ui.developer.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.gameinfo.holderdata.BaseHolderData;

public abstract class BaseHolder<BD extends BaseHolderData> extends RecyclerView.ViewHolder {
    protected DeveloperCallback callback;

    public BaseHolder(View itemView, DeveloperCallback callback) {
        super(itemView);
        this.callback = callback;
        // Fields are bound here, so subclass constructors can use them once super returns.
        ButterKnife.bind(this, itemView);
    }

    public abstract void bindData(BD data);
}
