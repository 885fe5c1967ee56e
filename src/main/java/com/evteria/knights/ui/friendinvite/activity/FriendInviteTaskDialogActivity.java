/*
 * Shows a dialog-style screen with a transparent status bar that describes a new-user task, which
 * show passes in as a parcelable extra. onCreate closes at once if the task is missing, disabled
 * or already past its end time. Otherwise it fills in the title, description, icon, rule and
 * task-info list, plus the remaining time. Every tap closes the dialog except two: a tap on the
 * display area does nothing, and a tap on the icon opens the task's action address when it has
 * one.
 */
package com.evteria.knights.ui.friendinvite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.ui.friendinvite.data.NewUserTask;
import com.evteria.knights.ui.friendinvite.dialog_rv.adapter.NewUserTaskInfoAdapter;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.widget.RecyclerImageView;

public class FriendInviteTaskDialogActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.task_intro)
    TextView mTaskIntro;
    @BindView(R.id.cert_avatar)
    RecyclerImageView mCertAvatar;
    @BindView(R.id.task_type)
    TextView mTaskType;
    @BindView(R.id.ts)
    TextView mTs;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ok_btn)
    TextView mOkBtn;

    /**
     * Read once from the extra_data extra in onCreate and may stay null; the icon click checks for
     * that.
     */
    private NewUserTask task;

    private NewUserTaskInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_friend_task_alert_activity);
        overridePendingTransition(0, 0);
        ButterKnife.bind(this);

        // The key must match the one show writes.
        task = getIntent().getParcelableExtra("extra_data");
        adapter = new NewUserTaskInfoAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        if (task == null || !task.isEnabled()) {
            LogSettings.infoTagged("FriendInviteTaskDialogActivity", "NewUserTask mData == null");
            finish();
        } else {
            // Milliseconds left until the task ends: with an end time 90,000 ms after now, ts is
            // 90000 and is shown through formatDurationShort. The value is computed once, when the
            // dialog opens, and is not refreshed.
            long ts = task.getEndTime() - System.currentTimeMillis();
            // A task that has ended, or that ends exactly now, logs the subtraction and closes the
            // dialog.
            if(ts <= 0) {
                LogSettings.infoTagged("FriendInviteTaskDialogActivity", "ts = " + task.getEndTime() + " - " + System.currentTimeMillis() + " = " + ts);
                finish();
            } else {
                mTitleTv.setText(task.getTitle());
                mTaskIntro.setText(task.getDesc());
                ImageUrlBuilder.displayImage(mCertAvatar, task.getIcon());
                mTaskType.setText(task.getRule());
                adapter.setTasks(task.getTaskInfos());
                mTs.setText(TextFormatter.formatResString(R.string.friend_task_ts, new Object[]{TextFormatter.formatDurationShort(ts)}));
            }
        }
    }

    /**
     * Does nothing for a null context. Android requires FLAG_ACTIVITY_NEW_TASK to start an
     * activity from a context that is not an Activity, so the flag is added only in that case.
     */
    public static void show(Context context, NewUserTask task) {
        if (context != null) {
            Intent intent = new Intent(context, FriendInviteTaskDialogActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("extra_data", task);
            LaunchUtils.startActivity(context, intent);
        }
    }

    @OnClick({R.id.trans_area, R.id.close_btn, R.id.ok_btn, R.id.display_area, R.id.cert_avatar})
    protected void onClick(View view) {
        switch (view.getId()) {
            // Confirm, close and backdrop taps all just finish; taps on the display area fall to
            // the default branch and leave the dialog open.
            case R.id.ok_btn:
                finish();
                break;
            case R.id.trans_area:
            case R.id.close_btn:
                finish();
                break;
            case R.id.cert_avatar:
                // Opens the action address as a view intent only when the task is loaded and its
                // address is not empty.
                if(task != null && !TextUtils.isEmpty(task.getActionUrl())){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(task.getActionUrl()));
                    LaunchUtils.startActivity(this, intent);
                }
                break;
            default:
                break;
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
