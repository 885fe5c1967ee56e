/*
 * Holder for placeholder rows: it keeps the listener like the other holders, but bind ignores its
 * PlaceholderInfo, so the row shows only what its layout inflates.
 */
package com.evteria.knights.ui.tavern.holder;

import android.view.View;

import com.evteria.knights.ui.tavern.callback.TavernDetailListener;
import com.evteria.knights.ui.tavern.info.PlaceholderInfo;

public class EmptyTavernHolder extends BaseTavernHolder<PlaceholderInfo> {

    public EmptyTavernHolder(View v, TavernDetailListener listener) {
        super(v);
        this.listener = listener;
    }

    @Override
    public void bind(PlaceholderInfo detailInfo) {

    }
}
