/*
 * Extends the viewpoint list adapter with an optional ViewpointCarousel row at index 0, drawn as a
 * TopSortItem sort header, and with pinned viewpoints inserted just below it. getItemViewType
 * gives carousel items Integer.MAX_VALUE; createItemView inflates the sort header for that type
 * and hands it the retry callback as its sort-change listener. bindItemView binds the carousel's
 * sort state. setCarousel, addViewpoints and clear each keep a carousel at the front when one is
 * present.
 */
package com.evteria.knights.ui.gameinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.ui.gameinfo.callback.RetryCallback;
import com.evteria.knights.ui.viewpoint.adapter.ViewPointListAdapter;
import com.evteria.knights.ui.viewpoint.model.ViewpointCarousel;
import com.evteria.knights.ui.viewpoint.model.ViewpointItem;
import com.evteria.knights.ui.viewpoint.widget.TopSortItem;

import java.util.ArrayList;

public class TopSortAdapter extends ViewPointListAdapter {

    /**
     * Passed to each sort header view as its listener when that view is created.
     */
    private RetryCallback listener;
    // The pinned (top) viewpoints are added only while this is true.
    private boolean topVisible = true;

    public TopSortAdapter(Context context, RetryCallback listener) {
        super(context);
        this.listener = listener;
    }

    public void addViewpoints(ArrayList<ViewpointItem> viewPointList) {
        // Does nothing for an empty input list or while topVisible is false.
        if (!AppUtils.isListEmpty(viewPointList) && topVisible) {
            if (AppUtils.isListEmpty(dataList)) {
                // With no rows yet, the pinned items become the whole list through the base
                // class's updateData.
                updateData(viewPointList.toArray(new ViewpointItem[]{}), true);
            } else {
                // Example: with [carousel, a, b] and pinned items p and q the list becomes
                // [carousel, p, q, a, b] and positions 1 and 2 are reported inserted; without a
                // carousel they go to positions 0 and 1.
                if (dataList.get(0) instanceof ViewpointCarousel) {
                    dataList.addAll(1, viewPointList);
                    notifyItemRangeInserted(1, viewPointList.size());
                } else {
                    dataList.addAll(0, viewPointList);
                    notifyItemRangeInserted(0, viewPointList.size());
                }
            }
        }
    }

    /**
     * Affects only later addViewpoints calls; rows already added stay.
     */
    public void setTopVisible(boolean topVisible) {
        this.topVisible = topVisible;
    }

    public void setCarousel(ViewpointCarousel viewpointCarousel) {
        if (viewpointCarousel != null) {
            if (!AppUtils.isListEmpty(dataList)) {
                // A carousel already at the front is kept and the new one is ignored.
                if (!(dataList.get(0) instanceof ViewpointCarousel)) {
                    dataList.add(0, viewpointCarousel);
                    notifyItemInserted(0);
                }
            } else {
                appendData(new ViewpointItem[]{viewpointCarousel});
            }
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // Integer.MAX_VALUE is the carousel's type from getItemViewType; every other type goes to
        // the base adapter.
        if (viewType == Integer.MAX_VALUE) {
            view = inflater.inflate(R.layout.gameinfo_top_sort_item, parent, false);
            // The listener is set only when the inflated root is a TopSortItem.
            if (view instanceof TopSortItem) {
                ((TopSortItem) view).setTagFragmentOnSortChangeListener(listener);
            }
        } else {
            view = super.createItemView(parent, viewType);
        }
        return view;
    }

    @Override
    public void bindItemView(View view, int position, ViewpointItem item) {
        // Carousel rows bind their sort state; all other rows use the base binding.
        if (item instanceof ViewpointCarousel) {
            if (view instanceof TopSortItem) {
                ((TopSortItem) view).bindSortState((ViewpointCarousel) item);
            }
        } else {
            super.bindItemView(view, position, item);
        }
    }


    @Override
    public void clear() {
        // An empty list has nothing to clear.
        if (!AppUtils.isListEmpty(dataList)) {
            ViewpointCarousel viewpointCarousel = null;
            // Remembers a carousel at the front so it survives the base clear and is added back as
            // the only row.
            if (dataList.get(0) instanceof ViewpointCarousel) {
                viewpointCarousel = (ViewpointCarousel) dataList.get(0);
            }
            super.clear();
            if (viewpointCarousel != null) {
                appendData(new ViewpointItem[]{viewpointCarousel});
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The carousel type takes precedence over the base class's type for that position.
        if (getItem(position) instanceof ViewpointCarousel) {
            return Integer.MAX_VALUE;
        } else {
            return super.getItemViewType(position);
        }
    }

}
