/*
 * Holder for blank maker items. It binds no data, so the inflated item view shows unchanged and
 * nothing is updated per row.
 */
package com.evteria.knights.ui.developer.makers.holder;

import android.view.View;

import com.evteria.knights.ui.developer.makers.model.BlankMakerItem;

public class MKBlankHolder extends MKBaseHolder<BlankMakerItem> {

    public MKBlankHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(BlankMakerItem data) {
    }
}
