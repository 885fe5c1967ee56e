/*
 * One row view shared by both popup lists. Type 1 rows show a category name and report clicks
 * through onCategorySelected. Type 2 rows show a filter item and report onItemSelected with its
 * row index. The creating adapter fixes the type, and bindName or bindItem must run before a click
 * so that the reported value is set.
 */
package com.evteria.knights.ui.explore.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;

class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private int type;   // 1-栏目 2-选项
    private int position;
    private TextView nameView;
    private LinearLayout itemArea;
    private CategoryMenuWindow.CategoryMenuListener listener;
    private String categoryName;
    private CategoryMenuWindow.FilterItem2 screenItem;

    public CategoryViewHolder(View itemView, int type, CategoryMenuWindow.CategoryMenuListener listener) {
        super(itemView);
        this.type = type;
        this.listener = listener;
        itemArea = (LinearLayout) itemView.findViewById(R.id.item_area);
        nameView = (TextView) itemView.findViewById(R.id.itemName);
        // Only the inner item_area takes clicks; the holder's root view gets no click listener.
        itemArea.setOnClickListener(this);
    }

    public void bindName(String name, boolean current, boolean selected, int pos) {
        categoryName = name;
        position = pos;

        nameView.setText(name);
        // Current rows take the highlight color. All other rows are reset to the default color,
        // since recycled rows keep their old color otherwise.
        if (current) {
            nameView.setTextColor(nameView.getResources().getColor(R.color.color_ffda44));
        } else {
            nameView.setTextColor(nameView.getResources().getColor(R.color.color_white_trans_90));
        }
        // Only category rows set the view's selected state. Filter rows never change it.
        if (selected) {
            itemView.setSelected(true);
        } else {
            itemView.setSelected(false);
        }
    }

    /**
     * Stores the item and its position so that onClick can pass both to onItemSelected.
     */
    public void bindItem(CategoryMenuWindow.FilterItem2 item, boolean current, int pos) {
        screenItem = item;
        position = pos;
        nameView.setText(item.name);
        if (current) {
            nameView.setTextColor(nameView.getResources().getColor(R.color.color_ffda44));
        } else {
            nameView.setTextColor(nameView.getResources().getColor(R.color.color_white_trans_90));
        }
    }

    @Override
    public void onClick(View v) {
        // The type is checked on each click. A holder with any type other than 1 or 2 ignores
        // clicks.
        if (type == 1) {
            listener.onCategorySelected(categoryName);
        } else if (type == 2) {
            listener.onItemSelected(screenItem, position);
        }
    }
}
