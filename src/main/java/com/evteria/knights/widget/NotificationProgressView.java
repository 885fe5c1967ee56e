/*
 * Shows a download's name, progress text, speed and progress bar. Each setter writes straight into
 * a child view found when the view is built.
 */
package com.evteria.knights.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class NotificationProgressView extends RelativeLayout {
    private TextView nameText;
    private TextView progressText;
    private TextView speedText;
    private ProgressBar progressBar;

    public NotificationProgressView(Context context) {
        super(context);
        initView();
    }

    public NotificationProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.notification_progress_layout, this);
        nameText = view.findViewById(R.id.name);
        progressBar = view.findViewById(R.id.download_progress);
        // A max of 100 makes setProgress take a percentage. ProgressBar clamps values outside 0 to
        // 100.
        progressBar.setMax(100);
        progressText = view.findViewById(R.id.progress_text);
        speedText = view.findViewById(R.id.speed);
    }

    public void setNameText(String nameTextStr) {
        nameText.setText(nameTextStr);
    }

    public void setProgressTextView(String progressTextStr) {
        progressText.setText(progressTextStr);
    }

    public void setSpeedTextView(String speedTextStr) {
        speedText.setText(speedTextStr);
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }
}
