/*
 * A pull-to-refresh header view whose text tip switches between a "pull down" message and a "ready
 * to refresh" message, depending on whether the current drag offset is past the refresh height
 * last given to onOffsetChanged. onReset shows the refreshing message and onRefreshEnd clears the
 * text. setTipType(true) hides the tip, and every callback then skips its text updates. The tip
 * view is looked up in onFinishInflate, so no other method may run before inflation finishes.
 */
package com.evteria.knights.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class ClassicRefreshHeaderView extends RelativeLayout implements PullRefreshCallback {
    private TextView tipView;

    private int refreshHeight;

    private int pullDownResId;

    private int readyToRefreshResId;

    private boolean readyFlag = false;

    private boolean tipHidden = false;

    public ClassicRefreshHeaderView(Context context) {
        this(context, null);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tip is found among the inflated children; until this runs tipView is null and any
        // callback that touches it would throw.
        tipView = (TextView) findViewById(R.id.tvRefresh);
        pullDownResId = R.string.pull_down_loading;
        readyToRefreshResId = R.string.ready_to_refresh;
    }

    /**
     * Hiding is one-way: passing false only clears the flag and does not make a gone tip visible
     * again.
     */
    public void setTipType(boolean hidden) {
        tipHidden = hidden;
        if (tipHidden) {
            tipView.setVisibility(GONE);
        }
    }

    /**
     * 设置显示下拉的文案
     */
    public void setTipResId(int pullDownResId) {
        this.pullDownResId = pullDownResId;
    }

    /**
     * 设置显示 准备刷新的文案
     */
    public void setReadyToRefreshText(int readyToRefresh) {
        this.readyToRefreshResId = readyToRefresh;
    }

    /**
     * Only the header threshold is stored; triggerModel and loadMoreHeight are ignored here.
     */
    @Override
    public void onOffsetChanged(boolean triggerModel, int refreshHeight, int loadMoreHeight) {
        this.refreshHeight = refreshHeight;
    }

    /**
     * 状态改变
     */
    @Override
    public void onStateChanged(boolean isFootView, boolean canCancel, int currentOffset) {
        // Footer events, or a hidden tip, leave the text unchanged.
        if (!tipHidden) {
            if (!isFootView) {
                // The threshold is inclusive. With refreshHeight 120, offset 120 still shows the
                // pull-down text and offset 121 shows the ready text.
                if (currentOffset <= refreshHeight) { //回头了
                    if (readyFlag) {
                        readyFlag = false;
                    }
                    tipView.setText(pullDownResId);
                } else {
                    tipView.setText(readyToRefreshResId);
                    if (!readyFlag) {
                        readyFlag = true;
                    }
                }
            }
        }
    }

    /**
     * 显示"正在刷新"的文案
     */
    @Override
    public void onReset() {
        if (!tipHidden) {
            tipView.setText(R.string.pull_down_refreshing);
        }
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public void onRefreshEnd() {
        if (!tipHidden) {
            readyFlag = false;
            // The tip stays empty until the next onStateChanged or onReset sets a message.
            tipView.setText("");
        }
    }

    @Override
    public void onLoadStart() {
        if (!tipHidden) {
            readyFlag = false;
        }
    }
}
