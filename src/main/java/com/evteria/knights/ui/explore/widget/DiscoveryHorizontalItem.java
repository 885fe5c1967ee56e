/*
 * Shows a section of games as a horizontal scrolling list. onFinishInflate creates the adapter,
 * sends item clicks on to child views that handle clicks themselves, and attaches a horizontal
 * linear layout manager. bindData resets the adapter with the section's settings and games, and
 * scrolls back to the start. reportStay submits a module-level view record for the bound section.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.report.ReportItem;
import com.evteria.knights.report.ViewCounterHandler;
import com.evteria.knights.ui.explore.model.GameListItem;
import com.evteria.knights.ui.gameinfo.data.GameInfoData;
import com.evteria.knights.widget.BaseFrameLayout;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.HorizontalRecyclerView;
import com.evteria.knights.widget.recyclerview.OnItemClickListener;

public class DiscoveryHorizontalItem extends BaseFrameLayout {

    private HorizontalRecyclerView recyclerView;

    private HorizontalSmallBannerAdapter adapter;

    /**
     * Kept so reportStay can report the section last passed to bindData. It is also set when the
     * section is null or empty, but then the adapter is left unchanged.
     */
    private GameListItem sectionData;

    public DiscoveryHorizontalItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(GameListItem sectionData, int position) {
        this.sectionData = sectionData;
        // A null or empty section returns before touching the adapter, so the list keeps showing
        // the previous section's games.
        if (sectionData == null || sectionData.isEmpty()) {
            return;
        }
        adapter.setPageType(this.sectionData.getItemType());
        // The page type, stat name, display mode and sub tag are set around clear and before
        // appendData, so the new items are created with this section's settings. Here the display
        // mode is the section's position in the outer list.
        adapter.clear();
        adapter.setStatName(sectionData.getItemId());
        adapter.setDisplayMode(position);
        adapter.setSubTag(sectionData.getTraceId());
        // Scrolling to the first item resets any horizontal scroll left over from the previous
        // section bound to this reused view.
        recyclerView.scrollToPosition(0);
        // The list of games is copied into an array because appendData takes GameInfoData values;
        // an empty array is passed when sized zero.
        adapter.appendData(sectionData.getGames().toArray(new GameInfoData[0]));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.recyclerView = (HorizontalRecyclerView) findViewById(R.id.recycler_view);
        this.adapter = new HorizontalSmallBannerAdapter(getContext());
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row view receives its own click only if it implements OnItemClickListener,
                // as DiscoveryHorizontalSmallBannerItem does. Other views are ignored.
                if ((view instanceof OnItemClickListener)) {
                    ((OnItemClickListener) view).onItemClick(view, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }


    @Override
    protected void reportStay() {
        super.reportStay();
        // The record is only submitted after a section has been bound. It reports the section's
        // trace id as the value and its item id as the category, together with the inherited
        // origin model.
        if (sectionData != null) {
            ReportItem reportItem = new ReportItem();
            reportItem.value = sectionData.getTraceId();
            reportItem.category = sectionData.getItemId();
            reportItem.origin = this.originModel;
            ViewCounterHandler.getInstance().submitModule(reportItem);
        }
    }

}
