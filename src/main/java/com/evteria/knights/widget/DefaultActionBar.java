/*
 * A white action bar that fills its parent, inflates default_action_bar into itself and exposes a
 * back button, a title, an optional confirm button and a bottom line. Back finishes the hosting
 * Activity, setTitle falls back to the app name, and setOkButton reveals the confirm button and
 * routes its clicks to ConfirmListener.onBack.
 */
package com.evteria.knights.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class DefaultActionBar extends RelativeLayout {
    private ImageView backButton;
    private TextView titleView;
    private TextView okButton;
    private View bottomLine;

    /**
     * Stored only when setOkButton receives a non-null listener.
     */
    private ConfirmListener confirmListener;
    private LayoutInflater inflater;

    public DefaultActionBar(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // 设置背景色和布局参数
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        // Inflating with this as root attaches the layout as children and returns this, so every
        // lookup below, including the one for bottom_line, searches the same tree.
        View actionbar = inflater.inflate(R.layout.default_action_bar, this);
        backButton = (ImageView) actionbar.findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an Activity context can be finished; with any other context a back click
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        titleView = (TextView) actionbar.findViewById(R.id.title);
        okButton = (TextView) actionbar.findViewById(R.id.btn_ok);
        bottomLine = findViewById(R.id.bottom_line);
    }

    public void setTitle(String title) {
        // A null or empty title shows the app_name string instead.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(getResources().getString(R.string.app_name));
        } else {
            titleView.setText(title);
        }
    }

    public void setTitleColor(int titleColor) {
        titleView.setTextColor(titleColor);
    }

    public void setBackImgSrc(int src) {
        backButton.setImageResource(src);
    }

    public void setOkButton(String okText, ConfirmListener listener) {
        if (TextUtils.isEmpty(okText)) {
            okButton.setText("确定");
        } else {
            okButton.setText(okText);
        }

        // The button is made visible even with a null listener, and in that case any click
        // listener set by an earlier call stays in place.
        okButton.setVisibility(VISIBLE);
        if (listener != null) {
            this.confirmListener = listener;
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the field, so the click calls whichever listener was stored last.
                    confirmListener.onBack();
                }
            });
        }
    }

    public void setActionBarLineVisible(boolean visible) {
        // INVISIBLE keeps the line's space, so hiding it does not change the bar's height.
        bottomLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public interface ConfirmListener {
        void onBack();
    }
}
