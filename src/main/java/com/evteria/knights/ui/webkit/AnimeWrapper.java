package com.evteria.knights.ui.webkit;

import android.view.View;

/**
 * Wraps a view so ObjectAnimator can animate its layout height through the "height" property.
 */
public class AnimeWrapper {
    private View target;

    public AnimeWrapper(View target) {
        this.target = target;
    }

    public int getHeight() {
        return target.getLayoutParams().height;
    }

    public void setHeight(int height) {
        target.getLayoutParams().height = height;
        target.requestLayout();
    }
}
