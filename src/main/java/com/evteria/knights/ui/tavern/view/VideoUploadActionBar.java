/*
 * A dark title bar for the video upload screen. It inflates its layout into itself, routes
 * back-button clicks to an OnBackListener and lets callers set the title text.
 */
package com.evteria.knights.ui.tavern.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.ui.tavern.activity.VideoUploadActivity;

public class VideoUploadActionBar extends RelativeLayout {
    private ImageView backButton;
    private TextView titleView;

    private VideoUploadActivity.OnBackListener actionListener;

    /**
     * Only this constructor supplies a listener. A bar built from XML has none, so its back clicks
     * do nothing.
     */
    public VideoUploadActionBar(Context context, VideoUploadActivity.OnBackListener actionListener) {
        super(context);
        this.actionListener = actionListener;
        initView();
    }

    public VideoUploadActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.color_1d1f24));
        // Inflating with the bar as root attaches the layout to it, so the lookups below search
        // the bar's own children.
        View view = inflate(getContext(), R.layout.video_upload_title_bar, this);
        backButton = (ImageView)view.findViewById(R.id.title_back_btn);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onBackClick();
                }
            }
        });
        titleView = (TextView)view.findViewById(R.id.title);
        // The bar asks to fill its parent in both directions.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
}
