/*
 * Filter bar for comments. The constructor inflates its layout into itself, binds two TextViews,
 * and creates a score popup and a like popup, each given a callback that holds this view.
 * setFilterValues stores five filter numbers and copies them into the score popup. A click on
 * either TextView opens the matching popup anchored to that TextView. The filter and listener
 * fields are package-visible, so the callback classes built with this view can reach them.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.ui.allcomment.listener.SortListener;
import com.evteria.knights.ui.allcomment.widget.LikeFilterPopup;
import com.evteria.knights.ui.allcomment.widget.ScoreFilterPopup;

public class EvaluatingSortView extends LinearLayout {
    /**
     * Starts at 0 in the constructor.
     */
    int selectedScoreIndex;
    int scoreFilterMin;
    int scoreFilterMax;
    int timeFilter;
    /**
     * Starts at 3 and is pushed into the like popup each time that popup opens.
     */
    int likeFilterMode;
    int likeFilter;
    int sortFilter;
    @Bind(R.id.score_filter_tv)
    TextView mScoreFilterTv;
    @Bind(R.id.ts_like_filter_tv)
    TextView mTsLikeFilterTv;
    SortListener scoreSortListener;
    SortListener likeSortListener;
    private ScoreFilterPopup scoreFilterPopup;
    private LikeFilterPopup likeFilterPopup;

    public EvaluatingSortView(Context context) {
        this(context, null);
    }

    public EvaluatingSortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root adds the layout's children to this view, so ButterKnife.bind
        // on the next line can find score_filter_tv and ts_like_filter_tv; binding first would
        // fail the required-view lookups.
        inflate(getContext(), R.layout.evaluating_sort_view, this);
        ButterKnife.bind(this);
        selectedScoreIndex = 0;
        scoreFilterPopup = new ScoreFilterPopup(getContext(), new ScoreFilterCallback(this));
        likeFilterMode = 3;
        likeFilterPopup = new LikeFilterPopup(getContext(), new LikeFilterCallback(this));
        // The popup type is set once here, while its selected mode is set again on every click.
        likeFilterPopup.setType(1);
    }

    public void setSortListeners(SortListener scoreSortListener, SortListener likeSortListener) {
        this.scoreSortListener = scoreSortListener;
        this.likeSortListener = likeSortListener;
    }

    /**
     * Values go both into fields and into the score popup, so the popup opens already preset; the
     * like popup receives none of them.
     */
    public void setFilterValues(int scoreMin, int scoreMax, int timeFilter, int likeFilter, int sortFilter) {
        this.scoreFilterMin = scoreMin;
        this.scoreFilterMax = scoreMax;
        this.timeFilter = timeFilter;
        this.likeFilter = likeFilter;
        this.sortFilter = sortFilter;
        scoreFilterPopup.setScoreMin(scoreMin);
        scoreFilterPopup.setScoreMax(scoreMax);
        scoreFilterPopup.setTimeFilter(timeFilter);
        scoreFilterPopup.setLikeFilter(likeFilter);
        scoreFilterPopup.setSortFilter(sortFilter);
    }

    @OnClick({R.id.score_filter_tv, R.id.ts_like_filter_tv})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.score_filter_tv:
                scoreFilterPopup.show(mScoreFilterTv);
                break;
            case R.id.ts_like_filter_tv:
                // The mode is re-applied just before showing, so the popup reflects likeFilterMode
                // as it is at click time.
                likeFilterPopup.setSelectedMode(likeFilterMode);
                likeFilterPopup.show(mTsLikeFilterTv);
                break;
        }
    }
}
