/*
 * Shows the category names in a RecyclerView inside the category popup. The confirmed category
 * gets the highlight text color, and the pending category gets the view's selected state. Each row
 * is a type-1 CategoryViewHolder whose clicks go to the shared CategoryMenuListener. Callers set
 * the rows with setCategories and set the two highlight states before showing the popup.
 */
package com.evteria.knights.ui.explore.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evteria.knights.R;

import java.util.ArrayList;
import java.util.List;

class CategoryAdapter extends RecyclerView.Adapter {
    private List<String> categories = new ArrayList<>();
    private LayoutInflater inflater;
    private String selectedCategory;
    /**
     * Compared with each row's name in bindHolder to choose the text color. Setting it does not
     * rebind any rows, so it only shows after a later refresh such as the one in
     * setSelectedCategory.
     */
    private String currentCategory;
    private CategoryMenuWindow.CategoryMenuListener listener;

    public CategoryAdapter(Context context, CategoryMenuWindow.CategoryMenuListener listener) {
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
        view.setBackgroundResource(R.drawable.bg_category_menu_item);
        // Type 1 makes the holder's click report onCategorySelected with its bound name rather
        // than a filter item.
        return new CategoryViewHolder(view, 1, listener);
    }

    public void bindHolder(CategoryViewHolder holder, int position) {
        String category = categories.get(position);
        // TextUtils.equals also matches two nulls, so while no category is stored, no non-null
        // name gets either flag.
        holder.bindName(category, TextUtils.equals(currentCategory, category), TextUtils.equals(selectedCategory, category), position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setSelectedCategory(String selectedCategory) {
        this.selectedCategory = selectedCategory;
        notifyDataSetChanged();
    }

    public void setCurrentCategory(String currentCategory) {
        this.currentCategory = currentCategory;
    }

    /**
     * Keeps the caller's list reference itself and rebinds every row.
     */
    public void setCategories(List<String> categories) {
        if (this.categories != null) {
            this.categories = categories;
            notifyDataSetChanged();
        }
    }
}
