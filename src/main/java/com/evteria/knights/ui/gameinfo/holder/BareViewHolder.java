/*
 * Wraps a plain item view in a RecyclerView holder that adds no fields and no binding logic.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BareViewHolder extends RecyclerView.ViewHolder {
    public BareViewHolder(View itemView) {
        super(itemView);
    }
}
