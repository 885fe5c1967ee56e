/*
 * Holder for the spacer items at both ends of the gallery list. It has no views to fill, so bind
 * ignores its item and position, and the inflated blank layout shows unchanged.
 */
package com.evteria.knights.ui.developer.videogallery.holder;

import android.view.View;

import com.evteria.knights.ui.developer.videogallery.callback.VGItemListener;
import com.evteria.knights.ui.developer.videogallery.model.VGBlankItem;

public class VGBlankHolder extends VGBaseHolder<VGBlankItem> {

    public VGBlankHolder(View itemView, VGItemListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bind(VGBlankItem data, int position) {
    }
}
