/*
 * Shows the pending category's filter items in the popup's second column as type-2
 * CategoryViewHolder rows. Their clicks report the item and its row index through the shared
 * listener. The row whose id equals selectedId gets the highlight color. Both setSelectedId and
 * setItems rebind every row.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;

import java.util.ArrayList;
import java.util.List;

class ScreenAdapter extends RecyclerView.Adapter {
    private List<CategoryMenuWindow.FilterItem2> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Defaults to 0, and showAt sets 0 when no filter is chosen. An item whose id is 0 is
     * therefore highlighted whenever nothing is picked.
     */
    private int selectedId;
    private CategoryMenuWindow.CategoryMenuListener listener;

    public ScreenAdapter(Context context, CategoryMenuWindow.CategoryMenuListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryViewHolder)holder, position);
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_menu_item, parent, false);
        // Unlike category rows, these rows get no background resource here.
        return new CategoryViewHolder(view, 2, listener);
    }

    public void bindHolder(CategoryViewHolder holder, int position) {
        CategoryMenuWindow.FilterItem2 item = items.get(position);
        // The row index goes into the holder so that a click on row 0 can be handled differently
        // in onItemSelected.
        holder.bindItem(item, item.id == selectedId, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setItems(List<CategoryMenuWindow.FilterItem2> selectItems) {
        if (this.items != null) {
            // Keeps the caller's list reference, here the list stored in the category map.
            this.items = selectItems;
            notifyDataSetChanged();
        }
    }
}
