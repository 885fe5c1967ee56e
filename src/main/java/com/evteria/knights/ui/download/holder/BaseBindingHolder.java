/*
 * Binds a subclass's ButterKnife view fields inside the constructor, so they can be used as soon
 * as super returns; subclasses fill each row in bindData.
 */
package com.evteria.knights.ui.download.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.ui.download.model.DownloadItem;

public abstract class BaseBindingHolder<BD extends DownloadItem> extends RecyclerView.ViewHolder {

    public BaseBindingHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bindData(BD data, int index);
}
