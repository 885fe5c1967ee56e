/*
 * Shows a two-button prompt as its own activity and reports the user's choice over the default
 * EventBus instead of through a result intent. start packs title, message, button texts, id, label
 * and delay into extras, and onCreate reads them back under the same keys to wire the buttons, the
 * outside area and the ok-button delay. Every way out (ok, cancel, outside tap, back) goes through
 * post, whose posted flag lets only the first choice through. The enter and leave animations are
 * switched off in onCreate and onPause.
 */
package com.evteria.knights.ui.gameinfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.entity.EventRecord;
import com.evteria.knights.util.LaunchUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Alert dialog as an activity. The choice is posted as an EventRecord carrying the id and label the
 * dialog was opened with. A positive delay keeps the ok button disabled for that many ms, -1 keeps
 * it disabled.
 */
public class AlertDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys written by start and read by onCreate; both sides must agree or the dialog opens
     * with empty fields.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_OK = "ok";
    private static final String EXTRA_CANCEL = "cancel";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_LABEL = "label";
    private static final String EXTRA_DELAY = "delay";

    private long id;
    private String label;
    /**
     * Set by the first post call so that any later exit path posts nothing more.
     */
    private boolean posted;

    public static void start(Context context, CharSequence title, CharSequence message, String ok, String cancel,
                             long id, String label, long delay) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AlertDialogActivity.class);
        // A Context that is not an Activity has no task to join, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_OK, ok);
        intent.putExtra(EXTRA_CANCEL, cancel);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_LABEL, label);
        intent.putExtra(EXTRA_DELAY, delay);
        LaunchUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_activity);
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        // Missing extras give id 0 and a null label, which are posted as they are.
        id = intent.getLongExtra(EXTRA_ID, 0);
        label = intent.getStringExtra(EXTRA_LABEL);
        ((TextView) findViewById(R.id.title_tv)).setText(intent.getCharSequenceExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.desc)).setText(intent.getCharSequenceExtra(EXTRA_MESSAGE));
        final TextView okBtn = (TextView) findViewById(R.id.ok_btn);
        okBtn.setText(intent.getStringExtra(EXTRA_OK));
        okBtn.setOnClickListener(this);
        TextView cancelBtn = (TextView) findViewById(R.id.tv_cancel);
        String cancel = intent.getStringExtra(EXTRA_CANCEL);
        // A null or empty cancel text hides the button, leaving ok, the outside area and back as
        // the ways out.
        if (TextUtils.isEmpty(cancel)) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setText(cancel);
            cancelBtn.setOnClickListener(this);
        }
        findViewById(R.id.trans_area).setOnClickListener(this);
        long delay = intent.getLongExtra(EXTRA_DELAY, 0);
        // Example: delay 1500 disables ok and re-enables it 1500 ms later. Delay -1, or any
        // negative value, leaves it disabled, so only cancel, the outside area or back can close
        // the dialog. Delay 0 leaves it enabled.
        if (delay != 0) {
            okBtn.setEnabled(false);
            if (delay > 0) {
                okBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        okBtn.setEnabled(true);
                    }
                }, delay);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                post(EventRecord.EventResult.EVENT_OK);
                break;
            case R.id.tv_cancel:
                post(EventRecord.EventResult.EVENT_CANCEL);
                break;
            default:
                // Listeners are set only on ok_btn, tv_cancel and trans_area, so this branch is a
                // tap on the outside area.
                post(EventRecord.EventResult.EVENT_DISMISS);
                break;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        post(EventRecord.EventResult.EVENT_DISMISS);
        super.onBackPressed();
    }

    private void post(EventRecord.EventResult result) {
        if (!posted) {
            posted = true;
            EventBus.getDefault().post(new EventRecord(id, result, label));
        }
    }

    @Override
    protected StatusBarStyle getImmersiveMode() {
        return StatusBarStyle.TRANSPARENT;
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }
}
