/*
 * Asks the user to confirm a login for the code passed in the "result" extra. Confirming runs
 * ConfirmQrCodeTask in the background, and loginCallback acts on its answer. A result of 0 shows
 * success and closes the screen, while 5012 switches it into a timed-out mode where the confirm
 * button reopens CaptureActivity. Any other answer shows a failure and closes the screen. The mode
 * is kept in state, which the confirm button reads on each click.
 */
package com.evteria.knights.ui.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.subscribe.ResultListener;
import com.evteria.knights.ui.qrcode.task.ConfirmQrCodeTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.widget.YellowColorActionBar;

public class QrCodeLoginActivity extends BaseActivity {
    private YellowColorActionBar actionBar;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView tipsView;
    private ImageView iconView;
    private String scanResult;
    /**
     * 1 means waiting for confirmation and 2 means timed out; only showTimeOut sets 2.
     */
    private int state = 1;
    private ResultListener<Integer> loginCallback = new ResultListener<Integer>() {
        @Override
        public void onResult(Integer result) {
            // The null check comes first so a null Integer is never unboxed in the comparisons.
            if (result != null && (result == 0 || result == 5012)) {
                if (result == 5012) {
                    showTimeOut();
                } else if (result == 0) {
                    AppUtils.showLongToastForRes(R.string.login_success);
                    finish();
                }
            } else {
                AppUtils.showLongToastForRes(R.string.login_fail);
                finish();
            }
        }

        @Override
        public void onCode(int code) {
            AppUtils.showLongToastForRes(R.string.login_fail);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.act_qr_code_login_layout);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        // readIntent may call finish, but onCreate still goes on to initViews, so the views are
        // set up even for a screen that is closing.
        readIntent();
        initViews();
    }

    private void initViews() {
        iconView = (ImageView) findViewById(R.id.icon);
        tipsView = (TextView) findViewById(R.id.tips);
        confirmButton = (TextView) findViewById(R.id.login_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In state 1 the click sends scanResult for confirmation; in state 2 it restarts
                // scanning and closes this screen.
                if (state == 1) {
                    TaskExecutors.executeLevel2(new ConfirmQrCodeTask(QrCodeLoginActivity.this, scanResult, loginCallback), new Void[0]);
                } else {
                    Intent intent = new Intent(QrCodeLoginActivity.this, CaptureActivity.class);
                    LaunchUtils.startActivity(QrCodeLoginActivity.this, intent);
                    finish();
                }
            }
        });
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides cancel and relabels confirm, so the next confirm click restarts scanning instead of
     * confirming.
     */
    private void showTimeOut() {
        state = 2;
        cancelButton.setVisibility(View.GONE);
        confirmButton.setText(R.string.retry_scan_qr_code);
        iconView.setImageResource(R.drawable.qr_code_time_out);
        tipsView.setText(R.string.login_time_out);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        scanResult = intent.getStringExtra("result");
        // A missing or empty code closes the screen, since there is nothing to confirm.
        if (TextUtils.isEmpty(scanResult)) {
            finish();
        }
    }

    @Override
    protected View createCustomView() {
        actionBar = new YellowColorActionBar(this);
        actionBar.setType(2);
        actionBar.setTitle(R.string.qr_code_login_knights);
        actionBar.setBackBtnImage(R.drawable.close_btn_big_bg);
        return actionBar;
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }

}
