/*
 * A clickable row showing one filter option's title. It is colored as selected when the title
 * matches its menu's current title, and it forwards clicks to one listener.
 */
package com.evteria.knights.ui.gamelist.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class ChildFilterItem extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private OnChildFilterItemClickListener itemClickListener;

    public interface OnChildFilterItemClickListener {
        void onItemClick(View view);
    }

    public void setOnChildFilterItemClickListener(OnChildFilterItemClickListener listener) {
        itemClickListener = listener;
    }

    public ChildFilterItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.bg_1b1d25_selector);
        View root = inflate(getContext(), R.layout.wid_child_filter_item, this);
        titleView = (TextView) root.findViewById(R.id.content);
        setOnClickListener(this);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null title matches a null current title.
     * The color that setSelected applies here replaces the selector drawable set in initView.
     */
    public void updateContent(String title, String currentTittle) {
        titleView.setText(title);
        this.setSelected(TextUtils.equals(title, currentTittle));
    }

    /**
     * Only recolors the background and text; super is not called, so the view's own selected state
     * is left unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setBackgroundColor(getResources().getColor(R.color.color_232730));
            titleView.setTextColor(getResources().getColor(R.color.color_ffda44));
        } else {
            setBackgroundColor(getResources().getColor(R.color.color_1b1d25));
            titleView.setTextColor(getResources().getColor(R.color.color_white_trans_60));
        }
    }

    /**
     * Clicks do nothing without a listener. With one, the row is first drawn unselected, then the
     * listener receives this row, whose tag holds its option.
     */
    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            this.setSelected(false);
            itemClickListener.onItemClick(view);
        }
    }
}
