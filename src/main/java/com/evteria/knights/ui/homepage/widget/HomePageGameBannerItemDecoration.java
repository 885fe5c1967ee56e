/*
 * Adds horizontal spacing around game banner items in a RecyclerView. Each
 * HomePageGameSmallBannerItem gets a fixed gap on its right when isAvailable() is true and on its
 * left otherwise, and every other view gets no offset.
 */
package com.evteria.knights.ui.homepage.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evteria.knights.R;

public class HomePageGameBannerItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public HomePageGameBannerItemDecoration(Context context){
        if (context != null){
            // Stays 0 when context is null, so items then get no gap.
            spacing = context.getResources().getDimensionPixelSize(R.dimen.main_padding_15);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (view instanceof HomePageGameSmallBannerItem){
            if (((HomePageGameSmallBannerItem) view).isAvailable()){
                outRect.right = spacing;
            } else {
                outRect.left = spacing ;
            }
        }
    }
}
