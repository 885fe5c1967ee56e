/*
 * Connects EvaluatingSortView's two filter TextViews. bind looks up each view by id from the
 * Finder source, stores the cast view in the target's field, and attaches a click listener built
 * from this binder and the target. unbind sets both fields to null so the target stops holding the
 * views.
 */
package com.evteria.knights.ui.gameinfo.view;

import android.view.View;

import butterknife.ButterKnife;

import com.evteria.knights.R;

public class EvaluatingSortView$$ViewBinder<T extends com.evteria.knights.ui.gameinfo.view.EvaluatingSortView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description if the id is missing, so the layout must
        // contain both ids.
        view = finder.findRequiredView(source, R.id.score_filter_tv, "field 'mScoreFilterTv' and method 'onClick'");
        target.mScoreFilterTv = finder.castView(view, R.id.score_filter_tv, "field 'mScoreFilterTv'");
        view.setOnClickListener(new ScoreFilterClickListener(this, target));
        view = finder.findRequiredView(source, R.id.ts_like_filter_tv, "field 'mTsLikeFilterTv' and method 'onClick'");
        target.mTsLikeFilterTv = finder.castView(view, R.id.ts_like_filter_tv, "field 'mTsLikeFilterTv'");
        view.setOnClickListener(new LikeFilterClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.mScoreFilterTv = null;
        target.mTsLikeFilterTv = null;
    }
}
