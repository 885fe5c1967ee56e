/*
 * Renders a horizontally scrolling strip of equal-width tabs for a ViewPager and draws a rounded
 * indicator under the selected tab. setTabResources must be called before setViewPager, because
 * buildTabs inflates one tab per adapter page from that layout and sets each page title on the
 * given TextView. PageChangeRelay listens to the pager: it moves the indicator between tabs as
 * pages scroll, keeps the strip scrolled to the active tab, and forwards every event to the
 * optional external listener. Tapping a tab sets the pager's current item.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerScrollTabBar2 extends HorizontalScrollView implements View.OnClickListener {

    private ViewPager viewPager;
    private List<View> tabViews = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageChangeListener;
    private PageChangeRelay pageChangeRelay;

    private int tabLayoutRes;  // tab的布局资源
    private int titleViewId; // tab名称的控件id，tab布局文件里面的一个控件的id

    private Paint indicatorPaint = new Paint();
    private RectF indicatorRect;
    private int indicatorColor = Color.BLACK;

    /**
     * selectedIndex and selectedOffset are written only by updateIndicator and read in onDraw. The
     * offset is the 0 to 1 fraction of the way towards the next tab.
     */
    private int selectedIndex;
    private float selectedOffset;
    private int indicatorRadius;

    public ViewPagerScrollTabBar2(Context context) {
        this(context, null);
    }

    public ViewPagerScrollTabBar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerScrollTabBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        // Corner radius used for the indicator's rounded rectangle.
        indicatorRadius = getResources().getDimensionPixelSize(R.dimen.main_padding_10);
    }

    public void setTabResources(int tabLayoutId, int titleViewId) {
        this.tabLayoutRes = tabLayoutId;
        this.titleViewId = titleViewId;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // The relay is detached from the previous pager so that the old pager no longer moves
            // this strip.
            this.viewPager.removeOnPageChangeListener(pageChangeRelay);
        }
        this.viewPager = viewPager;

        if (this.viewPager != null) {
            buildTabs();
            pageChangeRelay = new PageChangeRelay();
            viewPager.addOnPageChangeListener(pageChangeRelay);
        }
    }

    private void buildTabs() {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        // With no pages, or no tab layout set, the method returns before clearing, so any tabs
        // from an earlier build stay in place.
        if (pagerAdapter.getCount() == 0) {
            return;
        }

        // 没有资源就不能添加
        if (tabLayoutRes == 0) {
            return;
        }

        // 先清空原来的布局
        removeAllViews();
        tabViews.clear();

        // 创建水平布局，后续添加tab视图都在这个LinearLayout里面。
        final LinearLayout tabsContainer = new LinearLayout(getContext());
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // tab宽度固定，平分屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth();
        // Every tab gets an equal share of the screen width, not of this view's width; 1080 px
        // across 4 pages gives 270 px per tab.
        int tabWidth = (int) (screenWidth / pagerAdapter.getCount() + 0.5f);

        for (int i = 0; i < pagerAdapter.getCount(); ++i) {

            // Inflating with this view as the parent but not attaching resolves the layout's
            // attributes; the width is then replaced with the fixed tab width.
            View tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, this, false);
            tabView.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            tabView.setOnClickListener(this);

            tabsContainer.addView(tabView);
            tabViews.add(tabView);

            TextView tabTitle = (TextView) tabView.findViewById(titleViewId);
            tabTitle.setText(pagerAdapter.getPageTitle(i));
            tabTitle.setMaxLines(1);//单行显示

            // Only the initial selection is set here. Later changes come from
            // PageChangeRelay.onPageSelected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once the view is attached, the strip is scrolled so that the pager's current tab is in
        // view.
        if (viewPager!=null)
        this.scrollToTab(viewPager.getCurrentItem(), 0);
    }

    @Override
    public void onClick(View v) {
        // The tapped view is matched by identity against the built tabs. The external listener is
        // also given that index directly, in addition to whatever the pager reports through the
        // relay.
        for (int i = 0; i < tabViews.size(); ++i) {
            if (v == tabViews.get(i)) {
                viewPager.setCurrentItem(i);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(i);
                }
                break;
            }
        }
    }

    /**
     * positionOffset is in pixels. The strip scrolls so that the tab's left edge plus the offset
     * sits 24dp from the left edge; only the first tab at rest is scrolled flush to 0. At 3x
     * density, a tab with left 540 and no offset scrolls to 540 - 72 = 468.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {

        if (tabViews.isEmpty() || tabIndex < 0 || tabIndex >= tabViews.size()) {
            return;
        }

        View selectedTab = tabViews.get(tabIndex);
        if (selectedTab != null) {
            int extraOffset = positionOffset;
            int scrollToPos = selectedTab.getLeft() + extraOffset;
            int distX = tabIndex > 0 || positionOffset > 0 ? scrollToPos - ScreenUtils.dpToPx(24) : scrollToPos;
            scrollTo(distX, 0);
        }
    }

    public void setLineColor(int lineColor) {
        indicatorColor = lineColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (selectedIndex < 0 || tabViews.isEmpty() || selectedIndex >= tabViews.size()) {
            return;
        }

        View selectedTab = tabViews.get(selectedIndex);
        int left = selectedTab.getLeft();
        int right = selectedTab.getRight();
        // The indicator has a fixed width of 26.67dp and is centred inside the tab. A 270 px tab
        // with an 80 px indicator gives a padding of 95, so the indicator runs from 95 to 175.
        int padding = (right - left - ScreenUtils.dpToPx(26.67f)) / 2;

        // While scrolling, both edges move linearly towards the next tab. With an offset of 0.5
        // and tabs starting at 0 and 270, left moves to 135.
        if (selectedOffset > 0 && selectedIndex + 1 < tabViews.size()) {

            View nextTab = tabViews.get(selectedIndex + 1);
            left += (nextTab.getLeft() - left) * selectedOffset;
            right += (nextTab.getRight() - right) * selectedOffset;
        }

        indicatorPaint.setColor(indicatorColor);
        // The rectangle is 2dp tall along the bottom edge. It is allocated once and reused on
        // later draws.
        if (indicatorRect == null) {
            indicatorRect = new RectF(left + padding, getHeight() - ScreenUtils.dpToPx(2), right - padding, getHeight());
        } else {
            indicatorRect.set(left + padding, getHeight() - ScreenUtils.dpToPx(2), right - padding, getHeight());
        }
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
    }

    void updateIndicator(int selectedIndex, float selectedOffset) {
        this.selectedIndex = selectedIndex;
        this.selectedOffset = selectedOffset;
        // invalidate schedules onDraw, which reads the new index and offset.
        invalidate();
    }


    public List<View> getTabViewList() {
        // The internal list itself is returned, so changes made by the caller affect click
        // matching and the indicator.
        return tabViews;
    }


    private class PageChangeRelay implements ViewPager.OnPageChangeListener {

        /**
         * The last scroll state, which onPageSelected uses to decide whether onPageScrolled will
         * also move the indicator.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (tabViews.isEmpty() || position < 0 || position >= tabViews.size()) {
                return;
            }

            updateIndicator(position, positionOffset);

            int width = tabViews.get(position).getWidth();
            // Converts the fraction scrolled into pixels of the current tab's width; half-way
            // across a 270 px tab gives 135.
            int extraOffset = (int) (width * positionOffset);
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {

            for (int i = 0; i < tabViews.size(); i++) {
                tabViews.get(i).setSelected(position == i);
            }

            // During a drag or settle, onPageScrolled already moves the indicator and the strip.
            // Only a selection made while idle needs to jump them here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                updateIndicator(position, 0);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
