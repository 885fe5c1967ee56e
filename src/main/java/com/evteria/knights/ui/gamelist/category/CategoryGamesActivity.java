package com.evteria.knights.ui.gamelist.category;

import android.app.FragmentTransaction;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.category.widget.CategoryAllGameFilterView;
import com.evteria.knights.ui.category.widget.FilterPopupWindow;
import com.evteria.knights.ui.category.widget.SortPopupWindow;
import com.evteria.knights.ui.explore.widget.CategoryMenuWindow;
import com.evteria.knights.ui.gamelist.FilterGamesFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部游戏（knights://category_all_games）: the filter bar (attributes, category, sort) over one
 * FilterGamesFragment of type 0. Every pick changes the filter params and reloads the list.
 */
public class CategoryGamesActivity extends BaseActivity implements SortPopupWindow.SortListener,
        FilterPopupWindow.FilterListener, CategoryMenuWindow.ScreenSelectListener {

    private CategoryAllGameFilterView filterView;
    private FilterGamesFragment fragment;
    private HashMap<String, String> filterValues = new HashMap<>();
    private HashMap<String, String> filterParams = new HashMap<>();
    private int sortType = 1;
    private int firstCategory;
    private int secondCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_category_games_layout);
        filterView = (CategoryAllGameFilterView) findViewById(R.id.filter_view);
        filterView.setSortTypeListener(this);
        filterView.setOnFilterListener(this);
        filterView.setCategoryMenuCallback(this);

        // A sub-category link carries its tag id: knights://category_all_games?id=12
        Uri uri = getIntent().getData();
        String id = uri == null ? null : uri.getQueryParameter("id");
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            secondCategory = Integer.valueOf(id);
        }
        filterParams = buildParams();

        fragment = new FilterGamesFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_type", 0);
        fragment.setArguments(args);
        // The single page is shown at once: marked visible before it attaches, as a pager does, it
        // makes its one first load on resume with the params handed to it here.
        fragment.setUserVisibleHint(true);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(R.id.container, fragment, "FilterGamesFragment");
        ft.commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
        fragment.setFilterParams(filterParams);
    }

    /**
     * A dark screen with its own bars, as the other game lists: no window action bar.
     */
    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.ImmersiveMode_DARK;
    }

    public HashMap<String, String> getFilterParams() {
        return filterParams;
    }

    /**
     * Drops the attribute filter; sort and category stay.
     */
    public void resetFilter() {
        filterValues.clear();
        filterView.setFilterSelectd(false);
        applyParams();
    }

    public void loadCategories(List<String> tags, Map<String, List<CategoryMenuWindow.FilterItem2>> tagMap) {
        filterView.loadCategories(tags, tagMap);
    }

    @Override
    public void onSortChanged(int sortType) {
        this.sortType = sortType;
        applyParams();
    }

    @Override
    public void onFilterApplied(HashMap<String, String> filterValues) {
        this.filterValues = filterValues;
        filterView.setFilterSelectd(!filterValues.isEmpty());
        applyParams();
    }

    /**
     * type is a tag id (0 = all). A confirmed category is a first-level one, a filter row a
     * second-level one.
     */
    @Override
    public void onSelected(int type, String name, boolean confirmCategory) {
        if (confirmCategory) {
            firstCategory = type;
            secondCategory = 0;
        } else {
            firstCategory = 0;
            secondCategory = type;
        }
        filterView.updateCategory(name, type != 0);
        applyParams();
    }

    private void applyParams() {
        filterParams = buildParams();
        fragment.setFilterParams(filterParams);
    }

    private HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>(filterValues);
        // The request sends sort 1 itself; the tag menu comes only with no params.
        if (sortType != 1) {
            params.put("gameSort", String.valueOf(sortType));
        }
        if (firstCategory != 0) {
            params.put("firstCategory", String.valueOf(firstCategory));
        }
        if (secondCategory != 0) {
            params.put("secondCategory", String.valueOf(secondCategory));
        }
        return params;
    }

    @Override
    public void onBackPressed() {
        if (filterView.dismissPopups()) {
            return;
        }
        super.onBackPressed();
    }
}
