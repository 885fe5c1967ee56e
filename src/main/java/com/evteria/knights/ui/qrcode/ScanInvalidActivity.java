/*
 * Shows the text of a scanned code that held no login code, passed in the "result" extra, and
 * offers to copy it or to scan again. A missing intent or empty text closes the screen at once.
 * Scanning again starts a new CaptureActivity and finishes this one.
 */
package com.evteria.knights.ui.qrcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.widget.YellowColorActionBar;

public class ScanInvalidActivity extends BaseActivity {
    private TextView contentView;
    private TextView retryButton;
    private TextView copyButton;
    private String content;
    private YellowColorActionBar actionBar;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setStatusBarEnabled(false);
        setStatusBarColor(getResources().getColor(R.color.color_121216));
        setContentView(R.layout.act_scan_invalid_layout);
        // initViews runs before the intent is read, so contentView exists when the text is set.
        initViews();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            content = intent.getStringExtra("result");
            if (TextUtils.isEmpty(content)) {
                finish();
            } else {
                contentView.setText(content);
            }
        }
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.scan_content);
        retryButton = (TextView) findViewById(R.id.retry_scan);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new CaptureActivity is started rather than returning to one, since
                // CaptureActivity finishes itself after sending an invalid code here.
                Intent intent = new Intent(ScanInvalidActivity.this, CaptureActivity.class);
                LaunchUtils.startActivity(ScanInvalidActivity.this, intent);
                finish();
            }
        });
        copyButton = (TextView) findViewById(R.id.copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the whole scanned text as plain text, and the toast appears after the
                // clipboard call.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
                AppUtils.showLongToastForRes(R.string.copy_to_clipboard);
            }
        });
    }

    @Override
    protected View createCustomView() {
        actionBar = new YellowColorActionBar(this);
        actionBar.setType(2);
        actionBar.setTitle(R.string.tip);
        actionBar.setBackBtnImage(R.drawable.close_btn_big_bg);
        return actionBar;
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.CUSTOM;
    }
}
