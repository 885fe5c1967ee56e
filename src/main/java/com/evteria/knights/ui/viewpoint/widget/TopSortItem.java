/*
 * Header bar for a viewpoint list, with a filter popup and two sort tabs, all bound to a shared
 * ViewpointCarousel. A tab click or popup choice changes the carousel's sort type or index in
 * place. It then rebinds the views from the carousel and calls the listener's onRetry so the owner
 * reloads. bindSortState needs the views and popup created in onFinishInflate. Clicks are ignored
 * until both a state and a listener are set.
 */
package com.evteria.knights.ui.viewpoint.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evteria.knights.R;
import com.evteria.knights.ui.allcomment.listener.IndexMatcher;
import com.evteria.knights.ui.allcomment.widget.BottomItemSelectWindow;
import com.evteria.knights.ui.gameinfo.callback.RetryCallback;
import com.evteria.knights.ui.viewpoint.model.ViewpointCarousel;

public class TopSortItem extends LinearLayout implements View.OnClickListener {

    private TextView filterText;
    private ImageView filterIcon;
    private TextView latestText;
    private TextView likeText;

    private RetryCallback sortChangeListener;

    private ViewpointCarousel sortState;
    private BottomItemSelectWindow filterPopup;

    /**
     * Only the XML constructor exists, so the views are always found in onFinishInflate.
     */
    public TopSortItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagFragmentOnSortChangeListener(RetryCallback listener) {
        this.sortChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (sortState != null && sortChangeListener != null) {
            switch (v.getId()) {
                case R.id.filter_tv:
                    // The popup opens only when there is more than one choice, the same condition
                    // that shows the arrow icon.
                    if (sortState.getItems().size() > 1) {
                        filterPopup.show(this);
                    }
                    break;
                case R.id.latest_tv:
                    // Sort type 3 is the latest tab and 2 is the like tab. Tapping the tab that is
                    // already selected does nothing and triggers no reload.
                    if (sortState.getSortType() != 3) {
                        sortState.setSortType(3);
                        bindSortState(sortState);
                        sortChangeListener.onRetry();
                    }
                    break;
                case R.id.like_tv:
                    if (sortState.getSortType() != 2) {
                        sortState.setSortType(2);
                        bindSortState(sortState);
                        sortChangeListener.onRetry();
                    }
                    break;
            }
        }
    }

    public void bindSortState(ViewpointCarousel state) {
        this.sortState = state;
        if (sortState != null) {

            // The current index is passed so the popup can mark the selected choice.
            filterPopup.setItems(sortState.getItems(), sortState.getIndex());
            if (sortState.getCurrent() != null) {
                filterText.setText(sortState.getCurrent().label);
                filterText.setVisibility(VISIBLE);
            } else {
                filterText.setVisibility(GONE);
            }
            filterIcon.setVisibility(sortState.getItems().size() > 1 ? VISIBLE : GONE);

            latestText.setSelected(sortState.getSortType() == 3);
            likeText.setSelected(sortState.getSortType() == 2);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        filterText = (TextView) findViewById(R.id.filter_tv);
        filterText.setOnClickListener(this);
        filterIcon = (ImageView) findViewById(R.id.filter_iv);
        latestText = (TextView) findViewById(R.id.latest_tv);
        latestText.setOnClickListener(this);
        likeText = (TextView) findViewById(R.id.like_tv);
        likeText.setOnClickListener(this);
        // The matcher decides whether a popup choice is accepted. Choosing the current index is
        // accepted without a reload. A choice whose label contains "(0)" is refused with a toast,
        // and the index stays unchanged. Any other choice updates the index, rebinds the views and
        // triggers onRetry. The matcher reads sortState and sortChangeListener directly, so both
        // must be set before the popup is shown.
        filterPopup = new BottomItemSelectWindow(getContext(), new IndexMatcher() {
            @Override
            public boolean matches(int first, int index) {
                if (index == sortState.getIndex()) {
                    return true;
                }
                BottomItemSelectWindow.Item item = sortState.getItem(index);
                if (item != null && item.label.contains("(0)")) {
                    Toast.makeText(getContext(), R.string.score_filter_toast_hint, Toast.LENGTH_SHORT).show();
                    return false;
                }
                sortState.setIndex(index);
                bindSortState(sortState);
                sortChangeListener.onRetry();
                return true;
            }
        });
    }

}
