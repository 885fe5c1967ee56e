/*
 * Paged comment card. onFinishInflate sets up a ViewPager with manual swiping off, a
 * CommentPagerAdapter, a depth page transformer and a scroll duration of 1000. bindModel refills
 * the adapter, sets the divider visibility and posts a message to refreshHandler. Two handlers
 * built with this view do the follow-up work. Both handlers are emptied on detach, so no queued
 * message runs against a detached view.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.CommentPagerModel;
import com.evteria.knights.widget.TransformViewPagerEx;
import com.evteria.knights.widget.pager.DepthPageTransformer;
import com.evteria.knights.widget.pager.ViewPagerAutoScroller;

public class HomePageCommentItemDark extends LinearLayout implements ModuleItem {

    TransformViewPagerEx viewPager;
    CommentPagerAdapter adapter;
    private DepthPageTransformer pageTransformer;
    private View dashView;

    private Handler refreshHandler = new RefreshHandler(this);

    Handler autoScrollHandler = new AutoScrollHandler(this);

    CommentPagerModel model;

    public HomePageCommentItemDark(Context context) {
        super(context);
    }

    public HomePageCommentItemDark(Context context,
                                   @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindModel(CommentPagerModel model, int position) {
        this.model = model;
        // The adapter is cleared before new data so pages from an earlier bind don't mix in; the
        // model must be non-null, since its comments are read directly.
        adapter.clear();
        adapter.setData(model.getComments(), position);

        // The hidden flag takes priority over the shown flag; with neither flag the divider is
        // INVISIBLE, so it keeps its layout space.
        if (model.isDashHidden()) {
            dashView.setVisibility(GONE);
        } else if (model.isDashShown()) {
            dashView.setVisibility(VISIBLE);
        } else {
            dashView.setVisibility(INVISIBLE);
        }
        // Sending an empty message 0 defers the refresh to the handler instead of doing it inside
        // the bind.
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dashView = findViewById(R.id.dash_view);
        viewPager = (TransformViewPagerEx) findViewById(R.id.comment_view_pager);
        // Page swiping is switched off here.
        viewPager.setPageScrollEnable(false);
        adapter = new CommentPagerAdapter(getContext());
        viewPager.setAdapter(adapter);
        pageTransformer = new DepthPageTransformer();
        viewPager.setPageTransformer(true, pageTransformer);
        // The duration is applied before any paging happens, so every later page change uses it.
        ViewPagerAutoScroller.setScrollDuration(getContext(), viewPager, 1000);
    }

    @Override
    public void openItem() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending callback and message from each handler.
        autoScrollHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
    }
}
