/*
 * Base for gallery view holders. The constructor binds the subclass's annotated views and click
 * handlers to the item view. bind fills the holder from one item and the row's adapter position.
 */
package com.evteria.knights.ui.developer.videogallery.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.ui.developer.videogallery.callback.VGItemListener;
import com.evteria.knights.ui.developer.videogallery.model.VGItem;

public abstract class VGBaseHolder<BD extends VGItem> extends RecyclerView.ViewHolder {

    public VGBaseHolder(View itemView, VGItemListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(BD data, int position);
}
