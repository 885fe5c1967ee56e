/*
 * Hosts a horizontal RecyclerView of game cells for one GameListItem, with a divider whose side
 * margins depend on the list type. onFinishInflate builds the adapter, the click handling and the
 * layout manager once. Each bindData call then sets the divider and replaces the adapter's
 * contents with the list's games. A click reaches a cell's open method only when the cell
 * implements Openable.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.GameListItem;
import com.evteria.knights.ui.module.data.ItemType;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.recyclerview.BaseListAdapter;
import com.evteria.knights.widget.recyclerview.HorizontalRecyclerView;

public class HomePageHorizontalScrollItem extends BaseLinearLayout {

    private HorizontalRecyclerView recyclerView;
    private CategoryScrollAdapter adapter;

    private int categoryMargin;
    private int bannerMargin;
    private View divider;
    private int position;

    private GameListItem item;

    public HomePageHorizontalScrollItem(Context context) {
        super(context);
    }

    public HomePageHorizontalScrollItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(GameListItem gameListItem, int position, boolean hideDivider) {
        item = gameListItem;
        // The item and position are stored before the empty check, so an empty bind replaces them
        // but leaves the divider and games from the previous bind on screen.
        this.position = position;
        if (gameListItem == null || gameListItem.isEmpty()) {
            return;
        }
        if (hideDivider) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
            // Category scroll and exclusive double lists get the wider main_padding_40 margins,
            // and scroll banners get main_padding_20; any other type keeps the margins the params
            // already had.
            if (gameListItem.getType() == ItemType.TYPE_VIEW_CATEGORY_SCROLL_GAME ||
                    gameListItem.getType() == ItemType.TYPE_VIEW_EXCLUSIVE_DOUBLE_GAME) {
                layoutParams.leftMargin = categoryMargin;
                layoutParams.rightMargin = categoryMargin;
            } else if (gameListItem.getType() == ItemType.TYPE_VIEW_SCROLL_BANNER) {
                layoutParams.leftMargin = bannerMargin;
                layoutParams.rightMargin = bannerMargin;
            }
            // The margins are changed on the existing params object, so setting it back applies
            // them to the divider.
            divider.setLayoutParams(layoutParams);
        }

        // The shared list is emptied in place before appending, so a recycled view shows only the
        // current games and never adds them to the old ones.
        if (adapter.getDataCount() != 0) {
            adapter.getData().clear();
        }
        adapter.appendData(gameListItem.getGames().toArray());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = (HorizontalRecyclerView) findViewById(R.id.recycler_view);
        adapter = new CategoryScrollAdapter(getContext());
        adapter.setOnItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Cells that do not implement Openable ignore clicks.
                if (view instanceof Openable) {
                    Openable item = (Openable) view;
                    item.open();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        divider = findViewById(R.id.divider);

        categoryMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
        bannerMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_20);
    }
}
