/*
 * A full-screen PopupWindow placed below an anchor view that offers a two-level choice: a column
 * of categories headed by an "all" entry and, for the pending category, a column of filter items
 * looked up in a category-to-items map. Both adapters report clicks through the private
 * itemListener. It tracks the pending category, the confirmed category and the chosen filter,
 * forwards the outcome to the ScreenSelectListener and closes the window. setData must run before
 * showAt, because it builds the list and sets the "all" name that showAt compares against.
 */
package com.evteria.knights.ui.explore.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;
import com.evteria.knights.util.ScreenInfo;
import com.evteria.knights.util.TextFormatter;

import java.util.List;
import java.util.Map;

public class CategoryMenuWindow extends PopupWindow {
    /**
     * Read once, when the class loads, from the application context. It caps the list container's
     * height once there are ten or more rows.
     */
    private static final int maxListHeight = KnightsApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.view_dimen_1200);

    private View contentView;
    private RecyclerView categoryRecycler;
    private CategoryAdapter categoryAdapter;
    private RecyclerView screenRecycler;
    private ScreenAdapter screenAdapter;
    private Context context;
    private List<String> categoryNames;
    private Map<String, List<FilterItem2>> categoryScreens;
    private String confirmedCategory;   // 确定选择的栏目
    private String currentCategory;     // 当前选择的栏目
    /**
     * The label that setData puts at index 0. Picking it clears the filter instead of opening a
     * filter column.
     */
    private String allCategoryName;
    private FilterItem2 selectedScreen; // 筛选的选项
    private View containerView;

    public CategoryMenuWindow(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.category_menu_view_layout, null);
        // A tap on the full-screen root that no child view consumes dismisses the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryMenuWindow.this.dismiss();
            }
        });
        // itemListener is a field initializer, which runs before this constructor body, so both
        // adapters receive a non-null listener.
        categoryAdapter = new CategoryAdapter(this.context, itemListener);
        categoryRecycler = (RecyclerView) contentView.findViewById(R.id.category_recyclerview);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context));
        categoryRecycler.setAdapter(categoryAdapter);

        screenAdapter = new ScreenAdapter(this.context, itemListener);
        screenRecycler = (RecyclerView) contentView.findViewById(R.id.screen_recyclerview);
        screenRecycler.setLayoutManager(new LinearLayoutManager(context));
        screenRecycler.setAdapter(screenAdapter);

        containerView = contentView.findViewById(R.id.container);
        initWindow();
    }

    private void initWindow() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.MenuViewInOut);
    }

    /**
     * Inserts the "all" label into the caller's own list. The list must therefore accept add(0,
     * ...), and each further call inserts another label.
     */
    public void setData(List<String> categoryNames, Map<String, List<FilterItem2>> categoryScreens) {
        this.categoryNames = categoryNames;
        this.categoryNames.add(0, TextFormatter.getAppString(R.string.all_category_txt));
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        // The row count includes the "all" label. For example, 5 names plus "all" give 6 rows, so
        // the height is 6 × view_dimen_130. With 9 names there are 10 rows, so the height is
        // maxListHeight.
        if (this.categoryNames.size() >= 10) {
            layoutParams.height = maxListHeight;
        } else {
            layoutParams.height = this.categoryNames.size() * context.getResources().getDimensionPixelSize(R.dimen.view_dimen_130);
        }
        containerView.setLayoutParams(layoutParams);
        allCategoryName = this.categoryNames.get(0);
        // New data starts with "all" confirmed, so the filter column stays hidden on the next
        // show.
        confirmedCategory = this.categoryNames.get(0);
        this.categoryScreens = categoryScreens;
        categoryAdapter.setCategories(this.categoryNames);
    }

    /**
     * Refreshes both adapters from the stored state before showing. The pending category drives
     * the selected state and the confirmed one the text color. The filter column is hidden while
     * "all" is confirmed. The chosen filter's id is highlighted, or 0 when there is none.
     */
    public void showAt(View anchor, int yoff) {
        categoryAdapter.setSelectedCategory(currentCategory);
        categoryAdapter.setCurrentCategory(confirmedCategory);
        if (TextUtils.equals(confirmedCategory, allCategoryName)) {
            screenRecycler.setVisibility(View.GONE);
        } else {
            screenRecycler.setVisibility(View.VISIBLE);
        }
        if (selectedScreen != null) {
            screenAdapter.setSelectedId(selectedScreen.id);
        } else {
            screenAdapter.setSelectedId(0);
        }
        // From API 24 the window is placed at absolute screen coordinates, just below the anchor
        // plus yoff. Older versions use showAsDropDown with the same offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // On API 25 exactly, the height becomes the space below the anchor. For example, a
                // 1920 px screen with the anchor at y 300 and 100 px tall gives 1520. This also
                // casts context to Activity, so the window must be built with an Activity context.
                int newHeight = ScreenInfo.getInstance().getScreenHeight((Activity) context) - location[1] - anchor.getHeight();
                setHeight(newHeight);
            }
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight() + yoff);
        } else {
            showAsDropDown(anchor, 0, yoff);
        }
    }

    public void show(View anchor) {
        // Default vertical gap below the anchor, taken from a dimension resource.
        showAt(anchor, context.getResources().getDimensionPixelSize(R.dimen.view_dimen_33));
    }

    /**
     * Plain data holder. Its id is compared with ScreenAdapter's selected id for highlighting and
     * with the previous pick in onItemSelected.
     */
    public static class FilterItem2 {
        public int id;
        public int sortOrder;
        public String name;
        public FilterItem2(String name, int id, int sortOrder) {
            this.name = name;
            this.id = id;
            this.sortOrder = sortOrder;
        }
    }

    /**
     * The code passes 0 with the game-category label when "all" is picked. A pick in row 0 of the
     * filter list sends the filter id with the category name and true. Any other row sends the
     * filter id with the item's name and false.
     */
    public interface ScreenSelectListener {
        /** 筛选的选项点击
         *
         * @param type 内容类型
         * @param name 筛选条件对应的文本
         * @param confirmCategory true表示确定栏目点击，false表示筛选项点击
         */
        void onSelected(int type, String name, boolean confirmCategory);
    }

    public interface CategoryMenuListener {
        // 栏目选择
        void onCategorySelected(String category);

        // 筛选的选项选择
        void onItemSelected(FilterItem2 screenItem, int position);
    }

    /**
     * Both itemListener paths call this without a null check, so it must be set before the first
     * click.
     */
    private ScreenSelectListener menuListener;

    public void setMenuListener(ScreenSelectListener menuListener) {
        this.menuListener = menuListener;
    }

    private CategoryMenuListener itemListener = new CategoryMenuListener() {
        @Override
        public void onCategorySelected(String category) {
            // Clicking the category that is already pending does nothing.
            if (!TextUtils.equals(category, currentCategory)) {
                // "All" is confirmed at once: it clears the filter, reports the choice and closes
                // the popup. Any other category only becomes pending and shows its filter list.
                // Confirmation waits for a filter click.
                if (TextUtils.equals(category, allCategoryName)) {
                    confirmedCategory = allCategoryName;
                    currentCategory = allCategoryName;
                    selectedScreen = null;
                    menuListener.onSelected(0, TextFormatter.getAppString(R.string.game_category), true);
                    CategoryMenuWindow.this.dismiss();
                } else {
                    screenRecycler.setVisibility(View.VISIBLE);
                    currentCategory = category;
                    categoryAdapter.setSelectedCategory(currentCategory);
                    // The filter list is looked up in the map by the category's display name.
                    screenAdapter.setItems(categoryScreens.get(currentCategory));
                }
            }
        }

        @Override
        public void onItemSelected(FilterItem2 screenItem, int position) {
            // Picking the same filter id again sends no callback, but the popup still closes
            // below.
            if (selectedScreen == null || screenItem.id != selectedScreen.id) {
                selectedScreen = screenItem;
                // A filter pick is what turns the pending category into the confirmed one.
                confirmedCategory = currentCategory;
                // Row 0 stands for the category as a whole, so its callback carries the category
                // name and true instead of the item name.
                if (position == 0) {
                    menuListener.onSelected(selectedScreen.id, confirmedCategory, true);
                } else {
                    menuListener.onSelected(selectedScreen.id, selectedScreen.name, false);
                }
            }
            CategoryMenuWindow.this.dismiss();
        }

    };
}
