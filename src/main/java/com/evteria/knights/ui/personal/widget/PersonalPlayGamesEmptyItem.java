/*
 * Empty state of a played-games list, with one view for the owner and one tip for other users,
 * both offering to open the usage-stats dialog. The child views are looked up in onFinishInflate,
 * so the widget must come from XML before setMySelf is called. Confirming the dialog calls the
 * registered refresh listener so the caller can reload.
 */
package com.evteria.knights.ui.personal.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.ui.personal.model.RefreshListener;

public class PersonalPlayGamesEmptyItem extends FrameLayout {

    private View otherUsageOpenTip;
    private View selfEmptyView;
    private TextView openUsageBtn;
    private boolean mySelf;

    private RefreshListener usageOpenListener;

    public PersonalPlayGamesEmptyItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows either the owner's empty view or the tip for other users, never both; it needs the
     * views found in onFinishInflate.
     */
    public void setMySelf(boolean mySelf) {
        this.mySelf = mySelf;

        if (mySelf) {
            selfEmptyView.setVisibility(View.VISIBLE);
            otherUsageOpenTip.setVisibility(View.GONE);
        } else {
            selfEmptyView.setVisibility(View.GONE);
            otherUsageOpenTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is called only when the dialog's first button is chosen, and may stay null.
     */
    public void setOnUsageOpenClickListener(RefreshListener listener) {
        this.usageOpenListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tip and the owner's button both open the same dialog.
        otherUsageOpenTip = findViewById(R.id.other_usage_open_tip);
        otherUsageOpenTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showUsageDialog();
            }
        });

        selfEmptyView = findViewById(R.id.self_empty_view);
        openUsageBtn = (TextView) findViewById(R.id.open_usage_btn);
        openUsageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showUsageDialog();
            }
        });
    }

    private void showUsageDialog() {
        DialogHelper.showUsageStatsDialog(getContext(), new BaseDialog.DialogClickListener() {
            @Override
            public void onFirst() {
                // Only the first button reloads; the second button and dismissal do nothing.
                if (usageOpenListener != null) {
                    usageOpenListener.onRefresh();
                }
            }

            @Override
            public void onSecond() {

            }

            @Override
            public void onDismissed() {

            }
        });
    }
}
