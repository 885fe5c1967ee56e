/*
 * Shows up to two issue types side by side as selectable text and reports taps back to a listener.
 * The constructor inflates the layout, binds the two text views and stores the items; updateViews
 * then copies each item's text and selection onto its view. Because the view keeps references to
 * the items, a caller changes an item's selected flag and calls updateViews again to refresh.
 */
package com.evteria.knights.feedback.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.R;
import com.evteria.knights.feedback.model.IssueItem;

public class FeedbackTypeView extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.left)
    TextView mLeft;
    @BindView(R.id.right)
    TextView mRight;

    private IssueItem leftItem;
    private IssueItem rightItem;
    private OnTypeClickListener listener;

    public FeedbackTypeView(Context context, OnTypeClickListener listener,
                            IssueItem leftItem, IssueItem rightItem) {
        // bind must follow inflate, because the two text views only exist after the layout is
        // inflated.
        super(context, null);
        inflate(context, R.layout.game_info_feedback_type_item, this);
        ButterKnife.bind(this);
        this.listener = listener;
        this.leftItem = leftItem;
        this.rightItem = rightItem;
    }

    /**
     * Must be called after construction; the constructor does not fill the views.
     */
    public void updateViews() {
        if (leftItem != null) {
            mLeft.setText(leftItem.getDesc());
            // Mirrors the item's flag onto the view's selected state so the layout can style the
            // chosen type.
            mLeft.setSelected(leftItem.isSelected());
            mLeft.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a lone left item stays
            // in the left half.
            mLeft.setVisibility(INVISIBLE);
        }
        if (rightItem != null) {
            mRight.setText(rightItem.getDesc());
            mRight.setSelected(rightItem.isSelected());
            mRight.setVisibility(VISIBLE);
        } else {
            mRight.setVisibility(INVISIBLE);
        }
    }

    @OnClick({R.id.left, R.id.right})
    @Override
    public void onClick(View view) {
        // A tap does nothing when listener is null or the tapped side has no item.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.left:
                    if (leftItem != null) {
                        listener.onTypeClicked(leftItem);
                    }
                    break;
                case R.id.right:
                    if (rightItem != null) {
                        listener.onTypeClicked(rightItem);
                    }
                    break;
            }
        }
    }

    /**
     * Receives the item object itself, so the receiver can change its selected flag directly.
     */
    public interface OnTypeClickListener {
        void onTypeClicked(IssueItem typeItem);
    }
}
