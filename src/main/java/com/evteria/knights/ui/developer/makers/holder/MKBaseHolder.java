/*
 * Abstract base for the maker list's view holders. The constructor binds the subclass's annotated
 * view fields from the item view, and each subclass fills those views from one item in bind.
 */
package com.evteria.knights.ui.developer.makers.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.ui.developer.makers.model.MakerItem;

public abstract class MKBaseHolder<BD extends MakerItem> extends RecyclerView.ViewHolder {

    public MKBaseHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(BD data);
}
