/*
 * Holder for AllCommentsHintData rows whose bindData does nothing, so the item view stays exactly
 * as it was when the holder was built.
 */
package com.evteria.knights.ui.gameinfo.holder;

import android.view.View;

import com.evteria.knights.ui.gameinfo.holderdata.AllCommentsHintData;

public class EmptyItemHolder2 extends BaseItemHolder<AllCommentsHintData> {
    public EmptyItemHolder2(final View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(AllCommentsHintData obj, int relativePos, int absPos){

    }

}
