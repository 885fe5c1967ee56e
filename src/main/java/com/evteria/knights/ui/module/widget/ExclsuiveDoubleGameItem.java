/*
 * Lays out one row of two game cards from a DoubleGameItem. bind hands each side its game, the row
 * position and the row's label, hides the divider inside comment lists and sets the row's padding.
 * The child views and the padding value come from onFinishInflate, so the layout must be inflated
 * before bind is called.
 */
package com.evteria.knights.ui.module.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.evteria.knights.R;
import com.evteria.knights.ui.module.data.DoubleGameItem;
import com.evteria.knights.widget.BaseLinearLayout;

/**
 * 一行两个游戏的条目
 */
public class ExclsuiveDoubleGameItem extends BaseLinearLayout {

    private ExclusiveGameItem left;
    private ExclusiveGameItem right;

    private View divider;

    private DoubleGameItem itemData;

    private int padding;

    public ExclsuiveDoubleGameItem(Context context) {
        super(context);
    }

    public ExclsuiveDoubleGameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null itemData leaves the row showing whatever it last bound. A missing side is made
     * INVISIBLE rather than GONE, so it keeps its layout space and the other card does not move
     * into it.
     */
    public void bind(DoubleGameItem itemData, int position, boolean isInCommentList) {
        this.itemData = itemData;
        if (this.itemData != null) {
            if (this.itemData.getLeft() == null) {
                left.setVisibility(INVISIBLE);
            } else {
                left.setVisibility(VISIBLE);
                left.bind(this.itemData.getLeft(), position, this.itemData.getLabel());
            }
            if (this.itemData.getRight() == null) {
                right.setVisibility(INVISIBLE);
            } else {
                right.setVisibility(VISIBLE);
                right.bind(this.itemData.getRight(), position, this.itemData.getLabel());
            }
            divider.setVisibility(isInCommentList ? GONE : VISIBLE);
            // The first row gets no top padding, and every later row also gets padding on top, so
            // rows after the first are spaced apart by that amount.
            if (this.itemData.isFirst()) {
                setPadding(padding, 0, padding, 0);
            } else {
                setPadding(padding, padding, padding, 0);
            }
        }
    }

    @Override
    protected boolean isReportEnabled() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        left = (ExclusiveGameItem) findViewById(R.id.left_game);
        right = (ExclusiveGameItem) findViewById(R.id.right_game);
        divider = findViewById(R.id.divider);
        padding = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
    }
}
