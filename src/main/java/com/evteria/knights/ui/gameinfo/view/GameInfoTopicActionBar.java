/*
 * Top action bar for the game info topic tab: a back button that finishes the hosting Activity, a
 * title, and a sort label that opens a SortTypeWindow. The bar passes itself to that popup as its
 * IndexMatcher. A new sort type arriving through matches relabels the sort text, is stored, and is
 * forwarded to the PageCallback set by setSortClickListener.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;
import com.evteria.knights.ui.allcomment.widget.SortTypeWindow;
import com.evteria.knights.ui.gameinfo.callback.PageCallback;

/**
 * 游戏详情话题tab页actionbar
 *
 */

public class GameInfoTopicActionBar extends LinearLayout implements IndexMatcher {
    private View backButton;
    private TextView topicTitleView;
    private TextView sortView;
    private SortTypeWindow sortPopup;
    private int sortType;

    private PageCallback sortClickListener;


    public GameInfoTopicActionBar(Context context) {
        super(context);
        initView();
    }

    public GameInfoTopicActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View settingView = inflate(getContext(), R.layout.action_bar_game_info_topic_layout, this);
        setBackgroundColor(getResources().getColor(R.color.color_121216));
        backButton = settingView.findViewById(R.id.back);
        // The context must be an Activity, since the cast throws otherwise.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)getContext()).finish();
            }
        });
        topicTitleView = (TextView) settingView.findViewById(R.id.topic_title);

        sortView = (TextView) settingView.findViewById(R.id.sort);
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused after that; each tap loads the
                // current sortType into it so it shows the active choice.
                if (sortPopup == null) {
                    sortPopup = new SortTypeWindow(getContext(), GameInfoTopicActionBar.this);
                    sortPopup.hideOption(1);
                }

                sortPopup.setSortType(sortType);
                sortPopup.show(sortView);
            }
        });

        // Starts at 3, the value that matches treats as sort by time.
        sortType = 3;
    }

    public void setTopicTitle(String title) {
        topicTitleView.setText(title);
    }

    public void setSortClickListener(PageCallback cb) {
        sortClickListener = cb;
    }

    @Override
    public boolean matches(int sortType, int gameId) {
        if (this.sortType != sortType) {
            if (sortType == 3) {
                sortView.setText(R.string.comment_sort_by_time);
            } else {
                sortView.setText(R.string.comment_sort_by_like);
            }
            this.sortType = sortType;

            if (sortClickListener != null) {
                sortClickListener.onPageSelected(sortType);
            }
        }

        return true;
    }
}
