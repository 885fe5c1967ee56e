/*
 * Header bar with a back control, a title and a publish button, built from
 * action_bar_publish_layout and usable both from code and from XML. Both buttons route through the
 * single onClick, which forwards to an OnPublishClickListener. The bar itself never closes the
 * screen.
 */
package com.evteria.knights.ui.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class PublishActionBar extends RelativeLayout implements View.OnClickListener {

    private View backButton;
    private TextView publishButton;
    private TextView titleView;

    private OnPublishClickListener publishListener;

    public PublishActionBar(Context context) {
        super(context);
        initViews();
    }

    public PublishActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.color_1d1f24));
        View view = inflate(getContext(), R.layout.action_bar_publish_layout, this);
        titleView = (TextView) view.findViewById(R.id.title);
        backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        publishButton = (TextView) view.findViewById(R.id.publish);
        publishButton.setOnClickListener(this);
    }

    public void setOnPublishClickListener(OnPublishClickListener listener) {
        this.publishListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setActionTitle(int resId){
        publishButton.setText(resId);
    }

    @Override
    public void onClick(View v) {
        // Each case matches a child id from the inflated layout, and clicks from any other view
        // fall through without effect.
        switch (v.getId()) {
            case R.id.back_btn:
                if (publishListener != null) {
                    publishListener.onBack();
                }
                break;
            case R.id.publish:
                // The button is disabled before the listener runs, so a second tap cannot fire
                // onPublish again. It stays disabled, even when no listener is set, until the
                // caller calls setPublishEnabled(true).
                publishButton.setEnabled(false);
                if (publishListener != null) {
                    publishListener.onPublish();
                }
                break;
        }
    }

    public void setPublishEnabled(boolean enabled) {
        publishButton.setEnabled(enabled);
    }


    public interface OnPublishClickListener {
        void onPublish();

        void onBack();
    }
}
