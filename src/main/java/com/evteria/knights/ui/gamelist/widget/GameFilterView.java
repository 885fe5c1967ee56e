/*
 * Shows a row of filter menus built from GameFilterModel objects, with a drop-down list of the
 * tapped menu's options and a dimming mask below it. Tapping a menu opens its options with an
 * expand animation. Tapping an option stores its value under the model's field in a shared map and
 * reports the whole map to the listener. Tapping the mask, the open menu again, or any option
 * closes the list. selectedMenuItem, selectedModel and showingChildren describe the open menu;
 * they are set before showChildren and cleared together by collapse.
 */
package com.evteria.knights.ui.gamelist.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.ui.gamelist.model.GameFilterModel;
import com.evteria.knights.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GameFilterView extends LinearLayout implements View.OnClickListener, ChildFilterItem.OnChildFilterItemClickListener {
    private ArrayList<GameFilterModel> models;
    private LinearLayout menuArea;
    private LinearLayout container;
    private View content;
    private View mask;
    /**
     * Turns true once a non-empty model list is applied; nothing in this class sets it back to
     * false.
     */
    private boolean expanded;
    /**
     * True while an option list is open; collapse checks it, so it acts only once per opening.
     */
    private boolean showingChildren;
    private Animation expandInAnim;
    private Animation expandOutAnim;
    private int menuMargin;
    private GameFilterModel selectedModel;
    private FilterMenuItem selectedMenuItem;
    private OnFilterSelectListener filterSelectListener;
    /**
     * Holds one value per filter field across all choices; the same map instance is passed to the
     * listener each time.
     */
    private HashMap<String, String> selections = new HashMap<>();

    public void setFilterSelectListener(OnFilterSelectListener listener) {
        this.filterSelectListener = listener;
    }

    public GameFilterView(Context context) {
        super(context);
        initView();
    }

    public GameFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View root = inflate(getContext(), R.layout.wid_filter_games_view, this);
        setOrientation(VERTICAL);
        menuArea = (LinearLayout) root.findViewById(R.id.menu_area);
        container = (LinearLayout) root.findViewById(R.id.conatiner);
        content = root.findViewById(R.id.content);
        mask = root.findViewById(R.id.mask);
        mask.setOnClickListener(this);
        expandInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.expand_in);
        expandInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        expandOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.expand_out);
        expandOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content area is hidden only after the closing animation ends, so the options
                // stay visible while they slide out.
                content.setVisibility(GONE);
                container.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        menuMargin = getResources().getDimensionPixelSize(R.dimen.main_padding_75);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setFilterModels(ArrayList<GameFilterModel> list) {
        // Nothing changes when AppUtils.isListEmpty reports the list empty; otherwise all menus
        // are rebuilt from scratch.
        if (!AppUtils.isListEmpty(list)) {
            expanded = true;
            models = list;
            menuArea.removeAllViews();
            int index = 0;
            for (GameFilterModel model : list) {
                FilterMenuItem menuItem = new FilterMenuItem(getContext());
                // Each menu first shows its filter's own name in the default color and carries its
                // model as the tag that onClick reads back.
                menuItem.setTitle(model.getName(), true);
                menuItem.setOnClickListener(this);
                menuItem.setTag(model);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Only the first menu has no left margin, so three menus get 0, menuMargin and
                // menuMargin.
                if (index != 0)
                    params.leftMargin = menuMargin;
                menuArea.addView(menuItem, params);
                index++;
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mask:
                collapse();
                break;
            default:
                if (view instanceof FilterMenuItem) {
                    // Tapping the open menu again closes its list instead of reopening it.
                    if (selectedMenuItem == view) {
                        collapse();
                        return;
                    }
                    // Switching straight to another menu rotates the old arrow back without
                    // calling collapse, so showingChildren stays true and showChildren just
                    // replaces the rows.
                    if (selectedMenuItem != null) {
                        selectedMenuItem.rotateAnticlockwise();
                    }
                    selectedMenuItem = (FilterMenuItem) view;
                    GameFilterModel model = (GameFilterModel) view.getTag();
                    selectedModel = model;
                    // A menu with no model tag is still recorded as selected, but it opens
                    // nothing.
                    if (model == null) {
                        return;
                    }
                    selectedMenuItem.rotateClockwise();
                    showChildren(model);
                }
                break;
        }
    }


    @Override
    public void onItemClick(View view) {
        // Each option row's tag is the ChildFilterModel set in showChildren. Every path through
        // this method ends in collapse.
        GameFilterModel.ChildFilterModel model = (GameFilterModel.ChildFilterModel) view.getTag();
        if (model == null) {
            collapse();
            return;
        }
        if (selectedModel == null || AppUtils.isListEmpty(selectedModel.getOptions())) {
            collapse();
            return;
        }
        // contains uses equals, which ChildFilterModel does not override, so only the exact
        // instances from selectedModel's list match; the row tags are those instances.
        if (selectedModel.getOptions().contains(model)) {
            //有没有更新的必要
            if (TextUtils.equals(selectedMenuItem.getCurrentTitle(), model.getName())) {
                collapse();
                return;
            }
            // Picking the option whose name equals the filter's own name gives the title the
            // default color again, and any other option gives the other color. For example, a
            // filter named "Genre" with an option also named "Genre" returns to the default color.
            selectedMenuItem.setTitle(model.getName(), TextUtils.equals(model.getName(), selectedModel.getName()));
            // A later choice in the same field replaces the earlier value in the map.
            selections.put(selectedModel.getField(), model.getValue());
            if (filterSelectListener != null) {
                filterSelectListener.onFilterSelected(selections);
            }
        }
        collapse();
    }

    private void showChildren(GameFilterModel model) {
        if (model != null) {
            showingChildren = true;
            ArrayList<GameFilterModel.ChildFilterModel> childList = model.getOptions();
            container.removeAllViews();
            content.setVisibility(VISIBLE);
            for (GameFilterModel.ChildFilterModel childModel : childList) {
                ChildFilterItem childItem = new ChildFilterItem(getContext());
                // A row is highlighted when its name equals the menu's current title, so the last
                // chosen option shows as selected when the list reopens.
                childItem.updateContent(childModel.getName(), selectedMenuItem.getCurrentTitle());
                childItem.setTag(childModel);
                childItem.setOnChildFilterItemClickListener(this);
                // Each row fills the width and has a fixed height taken from view_dimen_130.
                LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.view_dimen_130));
                container.addView(childItem, params);
            }
            container.startAnimation(expandInAnim);
        }
    }

    public void collapse() {
        // Does nothing unless a menu is open, so repeated calls do nothing until showChildren runs
        // again.
        if (selectedMenuItem == null || !showingChildren) {
            return;
        }
        showingChildren = false;
        selectedMenuItem.rotateAnticlockwise();
        selectedMenuItem = null;
        selectedModel = null;
        // The expandOutAnim listener hides the content view when this animation ends.
        container.startAnimation(expandOutAnim);
    }

    public interface OnFilterSelectListener {
        void onFilterSelected(HashMap<String, String> selections);
    }
}
