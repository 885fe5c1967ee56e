/*
 * A title bar for the video-edit screens, inflated from action_bar_video_edit, with a title, a
 * back button and a "next step" text whose texts the host sets by resource id. Back finishes the
 * hosting Activity, and next step is forwarded to a NextStepListener if one has been set.
 */
package com.evteria.knights.ui.videoedit.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class VideoEditActionBar extends RelativeLayout implements View.OnClickListener {

    private ImageView backBtn;
    private TextView titleView;
    private TextView nextStepView;

    private NextStepListener listener;
    public interface NextStepListener {
        void onNextStep ();
    }

    public void setNextStepClickListener(NextStepListener listener) {
        this.listener = listener;
    }

    /**
     * The only constructor takes a Context alone, so the bar is built in code; inflating it from
     * XML needs the two-argument constructor.
     */
    public VideoEditActionBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Fills its parent in both directions.
        MarginLayoutParams layoutParams = new MarginLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundColor(getResources().getColor(R.color.color_121216));
        View v = inflate(getContext(), R.layout.action_bar_video_edit, this);
        titleView = (TextView) v.findViewById(R.id.title);
        backBtn = (ImageView) v.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        nextStepView = (TextView) v.findViewById(R.id.next_step);
        nextStepView.setOnClickListener(this);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setNextStepTip(int resId) {
        nextStepView.setText(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                ((Activity) getContext()).finish();
                break;
            case R.id.next_step:
                if (listener != null) {
                    listener.onNextStep();
                }
                break;
        }
    }
}
