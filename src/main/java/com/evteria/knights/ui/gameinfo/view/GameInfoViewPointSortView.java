/*
 * Sort and category bar for game reviews. The category side uses a SortPopupWindow created in
 * initView with this view as its selection listener. Callers add options with applyCategory and
 * then call reload, which has the popup run addOptionViews. A changed selection updates the label
 * and reaches the CategoryChangeListener. The sort side works like GameInfoTopicActionBar: a
 * lazily built SortTypeWindow calls back through matches, and a changed sort type is relabelled
 * and passed to the PageCallback.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;
import com.evteria.knights.ui.allcomment.widget.SortTypeWindow;
import com.evteria.knights.ui.gameinfo.callback.PageCallback;

/**
 * 游戏点评排序及分类控件
 *
 */

public class GameInfoViewPointSortView extends RelativeLayout implements IndexMatcher
        ,SortPopupWindow.OnSortTypeSelectedListener {
    private TextView sortTextView;
    private SortTypeWindow sortPopup;
    private int sortType;

    private TextView categoryTextView;

    private PageCallback sortClickListener;

    /**
     * Receives the newly chosen category, and only when it differs from the previous one.
     */
    public static interface CategoryChangeListener {
        void onCategoryChanged(SortPopupWindow.SortType type);
    }

    private CategoryChangeListener categoryListener;

    private SortPopupWindow categoryPopup;
    private SortPopupWindow.SortType category;


    public GameInfoViewPointSortView(Context context) {
        super(context);
        initView();
    }

    public GameInfoViewPointSortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setSortClickListener(PageCallback cb) {
        sortClickListener = cb;
    }
    public void setCategoryClickListener(CategoryChangeListener l) { categoryListener = l;}


    private void initView() {
        View sortView = LayoutInflater.from(getContext()).inflate(R.layout.wid_game_info_view_point_sort_view, this);

        categoryTextView = (TextView) sortView.findViewById(R.id.category_text_view);
        categoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // categoryPopup is created at the end of initView, which finishes before any tap
                // can arrive, so it is non-null here.
                categoryPopup.showAt(categoryTextView);
            }
        });

        sortTextView = (TextView) sortView.findViewById(R.id.sort_text_view);
        sortTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopup == null) {
                    sortPopup = new SortTypeWindow(getContext(), GameInfoViewPointSortView.this);
                    sortPopup.hideOption(1);
                }

                sortPopup.setSortType(sortType);
                sortPopup.show(sortTextView);
            }
        });

        // Defaults are sort type 3, which matches labels as time-sorted, and category ALL.
        sortType = 3;
        category = SortPopupWindow.SortType.ALL;

        categoryPopup = new SortPopupWindow(getContext(), this);
    }

    public void applyCategory(String title, SortPopupWindow.SortType type) {
        categoryPopup.addOption(title, type);
    }

    public void reload() {
        categoryPopup.addOptionViews();
    }

    @Override
    public void onSortTypeSelected(SortPopupWindow.SortType type) {
        if (category != type) {
            category = type;
            categoryTextView.setText(categoryPopup.getOptionLabel(type));

            if (categoryListener != null) {
                categoryListener.onCategoryChanged(category);
            }
        }
    }


    @Override
    public boolean matches(int sortType, int gameId) {
        if (this.sortType != sortType) {
            if (sortType == 3) {
                sortTextView.setText(R.string.comment_sort_by_time);
            } else {
                sortTextView.setText(R.string.comment_sort_by_like);
            }
            this.sortType = sortType;

            if (sortClickListener != null) {
                sortClickListener.onPageSelected(sortType);
            }
        }

        return true;
    }
}
