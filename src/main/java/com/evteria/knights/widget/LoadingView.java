/*
 * Shows a centered loading indicator: a container, optional progress text, and an icon with a
 * prepared rotation that repeats without end. show makes the container visible and starts the
 * rotation; hide hides it and cancels the rotation. Subclasses may override initView to inflate
 * another layout, as long as they call bindViews and the layout uses the same ids.
 */
package com.evteria.knights.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;

public class LoadingView extends RelativeLayout {
    private LinearLayout loadingContainer = null;
    private TextView progressText = null;
    private ImageView loadingIcon = null;
    private ObjectAnimator loadingAnimator;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Called from the constructors, so an override runs before the subclass's own field
     * initialisers. It must call bindViews, or every field stays null.
     */
    protected void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.loadingview_layout, this, true);
        bindViews();
    }

    protected void bindViews() {
        loadingContainer = (LinearLayout) findViewById(R.id.center_loading_view);
        progressText = (TextView) findViewById(R.id.progress_text);
        loadingIcon = (ImageView) findViewById(R.id.loading);
        // Turns 0 to 719 degrees, nearly two full turns, in each 1.6 s linear cycle. The cycle
        // repeats until hide cancels it.
        loadingAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 719f);
        loadingAnimator.setDuration(1600);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Each call makes the text visible, even for an empty string; nothing in this class hides it
     * again.
     */
    public void setProgressText(String text) {
        if (progressText != null) {
            progressText.setText(text);
            progressText.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadingBackground(Drawable bg) {
        if (loadingContainer != null) {
            loadingContainer.setBackground(bg);
        }
    }

    /**
     * The null checks let a layout without the container or the icon id still show and hide; the
     * rotation starts only when the icon was found.
     */
    public void show() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.VISIBLE);
        }
        if (loadingIcon != null) {
            loadingAnimator.start();
        }
    }

    public void hide() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
        if (loadingIcon != null) {
            loadingAnimator.cancel();
        }
    }
}
