/*
 * Asks the user to grant usage access: ok opens the system usage-access settings screen and then
 * calls onFirst, cancel calls onSecond, and both first dismiss the dialog. The buttons are bound
 * in onFinishInflate, so this view must be inflated from a layout holding the ok and cancel ids.
 */
package com.evteria.knights.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.LaunchUtils;

public class UsageStatsDialogView extends BaseDialog implements View.OnClickListener {
    private TextView okButton;
    private TextView cancelButton;

    public UsageStatsDialogView(Context context) {
        super(context);
    }

    public UsageStatsDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        okButton = (TextView) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (v.getId()) {
            case R.id.cancel:
                if (dialogClickListener != null) {
                    dialogClickListener.onSecond();
                }
                break;
            case R.id.ok:
                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                // The intent is launched through LaunchUtils with false as its last argument, and
                // the listener is told only after the launch call returns.
                LaunchUtils.startActivityWithReport(getContext(), intent, false);
                if (dialogClickListener != null) {
                    dialogClickListener.onFirst();
                }
                break;
        }
    }
}
