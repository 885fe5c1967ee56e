/*
 * Shows a vertically paged list of comments with an optional divider, fed by a CommentPagerModel.
 * onFinishInflate creates the adapter and attaches it to the pager with paging scroll disabled;
 * bind refills the adapter and posts to scrollHandler, and detaching clears both handlers' queues.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.CommentPagerModel;
import com.evteria.knights.widget.BaseLinearLayout;
import com.evteria.knights.widget.VerticalViewPager;

public class HomePageScrollCommentItem extends BaseLinearLayout {

    VerticalViewPager pager;
    private View dividerView;
    ScrollCommentAdapter adapter;
    CommentPagerModel model;
    private int position;

    public HomePageScrollCommentItem(@NonNull Context context) {
        super(context);
    }

    public HomePageScrollCommentItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike its sibling items, this one keeps the position as the plain int. A null or empty
     * model leaves the adapter and divider untouched.
     */
    public void bind(CommentPagerModel model, int position) {
        this.position = position;
        this.model = model;

        if (this.model != null && !model.isEmpty()) {
            adapter.clear();
            adapter.setData(model.getComments());
            dividerView.setVisibility(model.isShowDivider() ? VISIBLE : GONE);

            // Each non-empty bind queues another message 0 on scrollHandler; queued messages are
            // only removed when the view detaches.
            scrollHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pager = (VerticalViewPager) findViewById(R.id.view_pager);
        pager.setPageScrollEnable(false);
        adapter = new ScrollCommentAdapter(getContext());
        pager.setAdapter(adapter);
        dividerView = findViewById(R.id.divider);
    }

    private Handler scrollHandler = new ScrollHandler(this);

    Handler pollHandler = new ScrollPollHandler(this);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes all pending messages on both handlers so none run after the view leaves the
        // window.
        pollHandler.removeCallbacksAndMessages(null);
        scrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean isDisplayable() {
        return false;
    }
}
