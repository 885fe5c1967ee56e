/*
 * A play button view that shows either a normal button or a data-network button with a size hint.
 * The choice is made on attach and again on every NetworkChangeEvent received through EventBus
 * while attached. The view registers with EventBus on attach and unregisters on detach, and both
 * steps check registration first so a repeated attach or detach does not fail.
 */
package com.evteria.knights.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evteria.knights.R;
import com.evteria.knights.broadcast.event.NetworkChangeEvent;
import com.evteria.knights.download.DownloadHelper;
import com.evteria.knights.util.TextFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataNetVideoPlayBtn extends RelativeLayout {

    @BindView(R.id.play_btn_net_data)
    ViewGroup mPlayNetDataBtn;
    @BindView(R.id.net_data_hint)
    TextView mNetDataHint;
    @BindView(R.id.play_btn_normal)
    View mPlayBtn;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Re-checks the network on every attach, because events sent while detached are missed.
        updateButtonVisibility();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Inflates the layout into this view before binding, so the three fields exist by the time the
     * constructor returns.
     */
    public DataNetVideoPlayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.data_net_video_play_btn, this);
        ButterKnife.bind(this);
    }

    /**
     * Shows a byte count formatted by TextFormatter, while the String overload shows the text as
     * given.
     */
    public void setSize(long size) {
        mNetDataHint.setText(TextFormatter.formatFileSize(size));
    }

    public void setSize(String size) {
        mNetDataHint.setText(size);
    }

    /**
     * 显示正确的按钮
     */
    private void updateButtonVisibility() {
        // 网络类型为1时显示流量播放按钮
        if (DownloadHelper.getNetworkType() == 1) {
            mPlayBtn.setVisibility(View.GONE);
            mPlayNetDataBtn.setVisibility(View.VISIBLE);
        } else {
            mPlayBtn.setVisibility(View.VISIBLE);
            mPlayNetDataBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread, so the visibility changes are made on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent networkChangeEvent) {
        if (networkChangeEvent != null) {
            updateButtonVisibility();
        }
    }


}
