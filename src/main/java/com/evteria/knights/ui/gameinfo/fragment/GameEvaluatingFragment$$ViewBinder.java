/*
 * Fills GameEvaluatingFragment's view fields from the layout by resource id, casting each view to
 * its field's type, and attaches click listeners to the empty cover and the back button. unbind
 * clears the fields that bind set.
 */
package com.evteria.knights.ui.gameinfo.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.ui.comment.view.BackTitleBar;
import com.evteria.knights.ui.gameinfo.view.EvaluatingSortView;

public class GameEvaluatingFragment$$ViewBinder<T extends GameEvaluatingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        View view;
        // ButterKnife's findRequiredView throws when the id is missing from the layout, and the
        // quoted text names the field in that error.
        view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = (BackTitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.sort_view, "field 'mSortView'");
        target.mSortView = (EvaluatingSortView) finder.castView(view, R.id.sort_view, "field 'mSortView'");
        view = (View) finder.findRequiredView(source, R.id.empty_cover, "field 'mEmptycover' and method 'onClick'");
        target.mEmptycover = (TextView) finder.castView(view, R.id.empty_cover, "field 'mEmptycover'");
        // The empty cover gets both a field and a click listener, so the listener is set on the
        // same view that was just cast.
        view.setOnClickListener(new EmptyCoverClickListener(this, target));
        // The back button only gets a listener, with no field, so unbind has nothing to clear for
        // it.
        view = (View) finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        view.setOnClickListener(new BackClickListener(this, target));
    }

    @Override
    public void unbind(final T target) {
        // Only the fields are cleared here; the click listeners set in bind stay on their views.
        target.mTitleBar = null;
        target.mRecyclerView = null;
        target.mSortView = null;
        target.mEmptycover = null;
    }
}
