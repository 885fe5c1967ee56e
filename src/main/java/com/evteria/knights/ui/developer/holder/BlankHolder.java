/*
 * Placeholder holder whose bindData does nothing; its only behaviour is reporting its item view's
 * current height.
 */
package com.evteria.knights.ui.developer.holder;

import android.view.View;

import com.evteria.knights.ui.developer.callback.DeveloperCallback;
import com.evteria.knights.ui.developer.data.EmptyHolderData;

/**
 * @module:空白占位
 */
public class BlankHolder extends BaseHolder<EmptyHolderData> {

    public BlankHolder(View itemView, DeveloperCallback callback) {
        super(itemView, callback);
    }

    @Override
    public void bindData(EmptyHolderData data) {

    }

    /**
     * Returns 0 until the view has been laid out.
     */
    public int getItemHeight() {
        return itemView.getHeight();
    }
}
