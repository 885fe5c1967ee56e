/*
 * Base frame layout that owns an optional overlay child with id mask and fades it in or out.
 * maskVisibility records the last requested state, so asking for the same state twice does not
 * restart the animation. Subclasses supply a view id. The mask is looked up in onFinishInflate, so
 * the setters do nothing before inflation.
 */
package com.evteria.knights.ui.viewpoint.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.evteria.knights.R;

public abstract class BaseShadeFrameLayout extends FrameLayout {

    protected View maskView;

    private boolean maskEnabled;

    /**
     * This records the requested state, which can differ from the view's real visibility because
     * fading changes only alpha.
     */
    protected int maskVisibility = GONE;

    public BaseShadeFrameLayout(@NonNull Context context) {
        super(context);
    }

    public BaseShadeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract String getViewId();

    public void setMaskViewEnabled(boolean enabled) {
        if (maskView != null) {
            maskEnabled = enabled;
            maskView.setVisibility(maskEnabled ? VISIBLE : GONE);
            // Keeping the record in step here stops a later setMaskVisibility call with the same
            // value from animating again.
            maskVisibility = maskEnabled ? VISIBLE : GONE;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An enabled mask is reset to fully shown. After the view is attached again, a request to
        // hide it is then not skipped as a repeat.
        if (maskEnabled) {
            maskVisibility = VISIBLE;
            if (maskView != null) {
                maskView.setAlpha(1);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        maskView = findViewById(R.id.mask);
    }

    public void setMaskVisibility(int visibility) {
        if (maskView != null && maskVisibility != visibility) {
            maskVisibility = visibility;
            AlphaAnimation animation;
            maskView.clearAnimation();
            if (visibility == VISIBLE) {
                animation = new AlphaAnimation(0, 1);
                // Fill-after keeps the final alpha. The fade-in uses the default duration, and the
                // fade-out lasts 500 ms.
                animation.setFillAfter(true);
            } else {
                animation = new AlphaAnimation(1, 0);
                animation.setFillAfter(true);
                animation.setDuration(500);
            }
            maskView.startAnimation(animation);
        }
    }

}
