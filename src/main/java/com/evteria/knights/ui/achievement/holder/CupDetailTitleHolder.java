/*
 * Header of the cup detail user list: a fixed section title and the number of users who gained the
 * cup. bindData formats the item's user count into a string resource, and a null item changes
 * nothing.
 */
package com.evteria.knights.ui.achievement.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.achievement.item.CupTitleInfo;
import com.evteria.knights.ui.achievement.presenter.HolyCupListPresenter;
import com.evteria.knights.util.TextFormatter;

public class CupDetailTitleHolder extends LinearLayout {
    private TextView headerView;
    private TextView countView;

    /**
     * Stored by setListener. No method here reads it.
     */
    private HolyCupListPresenter.HolyCupListView listener;

    public CupDetailTitleHolder(Context context) {
        super(context);
    }

    public CupDetailTitleHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = (TextView) findViewById(R.id.cup_detail_header);
        countView = (TextView) findViewById(R.id.cup_detail_count);
    }

    public void bindData(CupTitleInfo item) {
        if (item != null) {
            headerView.setText(R.string.holycup_block_users_name);
            countView.setText(TextFormatter.formatResString(R.string.holycup_gain_user_count, new Object[]{item.getUserCount()}));
        }
    }

    public void setListener(HolyCupListPresenter.HolyCupListView listener) {
        this.listener = listener;
    }
}
