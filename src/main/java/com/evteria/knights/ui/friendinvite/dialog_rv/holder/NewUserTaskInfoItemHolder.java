/*
 * Shows one task's description in a TextView and makes it clickable, with the click's effect
 * chosen by the task's authority value. bind stores the task in a field that the single click
 * listener, built once per holder, reads at click time. A recycled holder therefore acts on
 * whichever task was bound last. For authority 2 the click opens SettingActivity, and the text is
 * plain when AppSettings reports usage statistics on. Any other authority opens the task's action
 * URL with ACTION_VIEW.
 */
package com.evteria.knights.ui.friendinvite.dialog_rv.holder;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.ui.friendinvite.data.NewUserTaskInfo;
import com.evteria.knights.ui.setting.SettingActivity;
import com.evteria.knights.util.AppSettings;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.TextFormatter;

public class NewUserTaskInfoItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.txt)
    TextView mTxt;
    private NewUserTaskInfo task;

    private View.OnClickListener clickListener;

    public NewUserTaskInfoItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards clicks that arrive before the first bind, when task is still null.
                if (task != null) {
                    switch (task.getAuthority()) {
                        case 2:
                            // The setting is read again at click time rather than taken from bind,
                            // so a row bound while it was off opens settings only if it is still
                            // off.
                            if (!AppSettings.getInstance().getUsageStatistics()) {
                                Intent intent = new Intent(itemView.getContext(), SettingActivity.class);
                                LaunchUtils.startActivity(itemView.getContext(), intent);
                            }
                            break;
                        default:
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Any authority other than 2 lands here, including unknown values, so
                            // every such task is expected to carry an action URL.
                            intent.setData(Uri.parse(task.getActionUrl()));
                            LaunchUtils.startActivity(itemView.getContext(), intent);
                            break;
                    }
                }
            }
        };
    }

    public void bind(NewUserTaskInfo task, int pos, int len) {
        this.task = task;
        switch (task.getAuthority()) {
            case 2:
                if(AppSettings.getInstance().getUsageStatistics()){
                    mTxt.setText(task.getDesc());
                }else{
                    // Same clickable text as the default branch; only authority 2 with usage
                    // statistics on gets plain text without the listener.
                    TextFormatter.setClickableText(mTxt, clickListener, task.getDesc(), task.getButtonText(), 0);
                }
                break;
            default:
                TextFormatter.setClickableText(mTxt, clickListener, task.getDesc(), task.getButtonText(), 0);
                break;
        }
    }
}
