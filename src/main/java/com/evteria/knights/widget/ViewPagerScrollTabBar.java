/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling strip and keeps the strip and
 * the pager in step. setViewPager clears the strip, moves the internal page listener from any old
 * pager to the new one, and builds tabs from the adapter's titles. Styling setters (layout,
 * typeface, title size, colors, even distribution) are read while tabs are built, so they affect
 * only tabs created afterwards. Pager scrolling moves the strip's indicator and scroll offset,
 * page selection recolors tabs, tapping a tab sets the pager's current item, and each event is
 * forwarded to an optional external listener.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

public class ViewPagerScrollTabBar extends HorizontalScrollView {
	public interface TabColorizer {

		int getIndicatorColor(int position);
	}

	/**
	 * The default title size is read from the application's resources when the bar is constructed.
	 */
	private int titleSize = KnightsApp.getAppContext().getResources()
			.getDimensionPixelSize(R.dimen.text_font_size_40);
	/**
	 * Optional custom tab layout and the id of the TextView inside it; 0 means default TextView
	 * tabs.
	 */
	private int tabLayoutRes;
	private int tabTitleId;
	private Typeface typeface = Typeface.DEFAULT_BOLD;
	private boolean distributeEvenly;
	private ViewPager viewPager;
	private final TabIndicatorView tabStrip;
	private ViewPager.OnPageChangeListener pageListener;
	private PageChangeListener innerPageListener;
	private SparseArray<String> contentDescriptions = new SparseArray<String>();
	/**
	 * Page count captured from the adapter when tabs are built or refreshed; the selection loops
	 * run up to it.
	 */
	private int tabCount;
	private int selectedColor;
	private int unselectedColor;
	private int tabPadding;

	public ViewPagerScrollTabBar(final Context context) {
		this(context, null);
	}

	public ViewPagerScrollTabBar(final Context context,
                                 final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewPagerScrollTabBar(final Context context,
                                 final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);

		// 24dp in pixels, e.g. 48 at density 2; this gap is left in front of a scrolled-to tab.
		tabPadding = (int) (24 * getResources().getDisplayMetrics().density);
		tabStrip = new TabIndicatorView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.bottomMargin = 0;
		addView(tabStrip, lp);

		// Both colors start equal, so selected and unselected tabs look alike until setTabColors
		// is called.
		this.selectedColor = getResources().getColor(
				R.color.color_black_trans_60);
		this.unselectedColor = getResources().getColor(
				R.color.color_black_trans_60);
	}

	public void setTabColors(int selected, int unSelected) {
		// Only stored; existing tabs take the new colors at the next selection change or refresh.
		this.selectedColor = selected;
		this.unselectedColor = unSelected;
	}

	public void setTabStripWidth(int width) {
		tabStrip.setHorizontalPadding(width);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setColorProvider(tabColorizer);
	}

	public void setTabStripHeight(int height) {
		tabStrip.setIndicatorHeight(height);
	}

	public void setTabStripRadius(int height) {
		tabStrip.setCornerRadius(height);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.setColors(colors);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageListener = listener;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setCustomTabLayout(int tabLayoutId, int idRes) {
		this.tabLayoutRes = tabLayoutId;
		this.tabTitleId = idRes;
	}

	public void setViewPager(ViewPager pager) {
		// Clearing first keeps tabs from an earlier pager from piling up.
		tabStrip.removeAllViews();

		if (viewPager != null) {
			// Detaching from the old pager stops its scroll events from moving this strip.
			viewPager.removeOnPageChangeListener(innerPageListener);
		}
		this.viewPager = pager;
		if (pager != null) {
			populateTabs();
			innerPageListener = new PageChangeListener();
			pager.addOnPageChangeListener(innerPageListener);
		}
	}

	public void removeTab(int location) {
		if (tabStrip == null) {
			return;
		}

		if (location >= tabStrip.getChildCount() || location < 0) {
			return;
		}
		tabStrip.removeViewAt(location);
	}

	public void removeAllTabs() {
		tabStrip.removeAllViews();
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	protected TextView createDefaultTab(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		textView.setTypeface(this.typeface);
		textView.setTextColor(unselectedColor);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setPadding(0, getResources().getDimensionPixelSize(
				R.dimen.main_padding_30), 0, getResources()
				.getDimensionPixelSize(R.dimen.main_padding_25));

		return textView;
	}

	private void populateTabs() {
		final PagerAdapter adapter = viewPager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < adapter.getCount(); i++) {

			View tabView = null;
			TextView textView = null;

			if (tabLayoutRes != 0) {
				// Inflated against the strip without attaching, so the layout's root attributes
				// become params generated by the strip, which the cast below relies on.
				tabView = LayoutInflater.from(getContext()).inflate(
						tabLayoutRes, tabStrip, false);
				textView = (TextView) tabView.findViewById(tabTitleId);
			}

			if (tabView == null) {
				tabView = createDefaultTab(getContext());
			}

			// A tab that is itself a TextView serves as its own title; a custom layout must supply
			// a TextView one way or the other, since the title is set on it below.
			if (textView == null && TextView.class.isInstance(tabView)) {
				textView = (TextView) tabView;
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView
					.getLayoutParams();
			if (distributeEvenly) {
				// Weight 1 shares any spare strip width among the tabs; otherwise tabs keep their
				// natural width and the strip scrolls.
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.weight = 1;
			} else {
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			textView.setText(adapter.getPageTitle(i));

			textView.setMaxLines(1);
			tabView.setOnClickListener(new TabClickListener());

			String desc = contentDescriptions.get(i, null);
			if (desc != null) {
				tabView.setContentDescription(desc);
			}

			tabStrip.addView(tabView);
		}
		// The first tab decides the kind of every tab: either all TextViews, or all TabItemView
		// instances for the casts below.
		boolean isTextTab = tabStrip.getChildAt(0) instanceof TextView;
		for (int i = 0; i < tabCount; i++) {
			if (i == viewPager.getCurrentItem()) {
				if (isTextTab) {
					((TextView) tabStrip.getChildAt(i))
							.setTextColor(selectedColor);
				} else {
					((TabItemView) tabStrip.getChildAt(i)).setTabSelected(true);
				}
			} else {
				if (isTextTab) {
					((TextView) tabStrip.getChildAt(i))
							.setTextColor(unselectedColor);
				} else {
					((TabItemView) tabStrip.getChildAt(i)).setTabSelected(false);
				}
			}
		}
		// Puts the indicator under the pager's current page with no partial offset.
		tabStrip.setScrollPosition(viewPager.getCurrentItem(), 0f);
	}

	public View getTabView(int index) {
		if (tabStrip == null || index < 0 || index >= tabStrip.getChildCount()) {
			return null;
		}
		return tabStrip.getChildAt(index);
	}

	public int getTabViewCount() {
		return tabStrip == null ? 0 : tabStrip.getChildCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (viewPager != null) {
			// Scrolls to the current tab as soon as the bar is attached.
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * scroll the tab to show on the screen
	 */
	public void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		if (tabStripChildCount == 0 || tabIndex < 0
				|| tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// A tab at left 300 with offset 0 and tabPadding 48 scrolls to 252; only the first tab
			// at rest scrolls to its exact left edge.
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure
				// we obey the offset
				targetScrollX -= tabPadding;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	/**
	 * Brings the tab views in line with the adapter's current page count and
	 * titles, and marks the given page as selected.
	 */
	public void refreshTabs(int currentPage) {
		// Requires setViewPager to have been called with a pager whose adapter is set.
		final PagerAdapter adapter = viewPager.getAdapter();
		tabCount = adapter.getCount();
		int difference = Math.abs(tabStrip.getChildCount() - tabCount);
		if (tabCount < tabStrip.getChildCount()) {
			// Trims from the end: 5 tabs and 3 pages give a difference of 2, removing the children
			// at 3 and 4. Tabs appended in the other branch get their titles from the loop that
			// follows.
			if (tabStrip.getChildCount() >= difference) {
				tabStrip.removeViews(
						tabStrip.getChildCount() - difference, difference);
			}
		} else if (tabCount > tabStrip.getChildCount()) {
			for (int i = 0; i < difference; i++) {
				View tabView = null;
				TextView textView = null;

				if (tabLayoutRes != 0) {
					tabView = LayoutInflater.from(getContext()).inflate(
							tabLayoutRes, tabStrip, false);
					textView = (TextView) tabView.findViewById(tabTitleId);
				}

				if (tabView == null) {
					tabView = createDefaultTab(getContext());
				}

				if (textView == null && TextView.class.isInstance(tabView)) {
					textView = (TextView) tabView;
				}
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView
						.getLayoutParams();
				if (distributeEvenly) {
					lp.width = 0;
					lp.weight = 1;
				} else {
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				textView.setMaxLines(1);
				tabView.setOnClickListener(new TabClickListener());
				tabStrip.addView(tabView);
			}
		}

		// 开始更新数据
		for (int i = 0; i < tabCount; i++) {
			View child = tabStrip.getChildAt(i);
			if (child != null) {
				if (child instanceof TextView) {
					((TextView) child).setText(adapter.getPageTitle(i));

					if (i == currentPage) {
						((TextView) child).setTextColor(selectedColor);
					} else {
						((TextView) child).setTextColor(unselectedColor);
					}
				} else if (child instanceof TabItemView) {
					((TabItemView) child).setTitle(adapter.getPageTitle(i));
					if (i == currentPage) {
						((TabItemView) child).setTabSelected(true);
					} else {
						((TabItemView) child).setTabSelected(false);
					}
				}
			}
		}
	}

	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Finds the tapped tab's index by identity in the strip and pages there.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (v == tabStrip.getChildAt(i)) {
					viewPager.setCurrentItem(i);
					// The external listener hears the tapped index directly, besides any
					// onPageSelected the pager itself reports.
					if (null != pageListener) {
						pageListener.onPageSelected(i);
					}
					return;
				}
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Last scroll state from the pager, used by onPageSelected to decide whether to snap the
		 * strip.
		 */
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
			int tabStripChildCount = tabStrip.getChildCount();
			if ((tabStripChildCount == 0) || (position < 0)
					|| (position >= tabStripChildCount)) {
				return;
			}

			// position is the page on the left of the visible pair, and positionOffset runs from 0
			// toward 1 as the next page slides in.
			tabStrip.setScrollPosition(position, positionOffset);

			View selectedTitle = tabStrip.getChildAt(position);
			// Scroll distance grows with the swipe: a 200-pixel tab at offset 0.25 adds 50 pixels.
			int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle
					.getWidth()) : 0;
			scrollToTab(position, extraOffset);

			if (pageListener != null) {
				pageListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;

			if (pageListener != null) {
				pageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			boolean isTextTab = tabStrip.getChildAt(0) instanceof TextView;
			for (int i = 0; i < tabCount; i++) {
				if (tabStrip.getChildAt(i) != null) {
					if (position == i) {
						if (isTextTab) {
							((TextView) tabStrip.getChildAt(i))
									.setTextColor(selectedColor);
						} else {
							((TabItemView) tabStrip.getChildAt(i))
									.setTabSelected(true);
						}
					} else {
						if (isTextTab) {
							((TextView) tabStrip.getChildAt(i))
									.setTextColor(unselectedColor);
						} else {
							((TabItemView) tabStrip.getChildAt(i))
									.setTabSelected(false);
						}
					}
				}
			}
			// While a drag or settle is running, onPageScrolled already moves the strip; only when
			// the pager is idle at selection time do the indicator and scroll snap here.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.setScrollPosition(position, 0f);
				scrollToTab(position, 0);
			}

			// Covers every child in the strip, including any beyond tabCount.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				if (isTextTab) {
					((TextView) tabStrip.getChildAt(i))
							.setTextColor(position == i ? selectedColor
									: unselectedColor);
				} else {
					((TabItemView) tabStrip.getChildAt(i))
							.setTabSelected(position == i ? true : false);
				}
			}

			if (pageListener != null) {
				pageListener.onPageSelected(position);
			}
		}
	}
}
