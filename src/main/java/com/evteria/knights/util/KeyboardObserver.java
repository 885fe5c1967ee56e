/*
 * Detects when the soft keyboard opens or closes by comparing the root view's height with the
 * visible window frame on each global layout pass. The keyboardVisible field makes the listener
 * fire only when the state changes. attachTo watches the activity's content view. setListener can
 * be called before or after, because the callback reads the field each time.
 */
package com.evteria.knights.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监视软键盘是否打开
 */
public class KeyboardObserver {
    boolean keyboardVisible = false;
    OnKeyboardVisibilityListener listener;

    public void attachTo(Activity activity) {
        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        observeKeyboard(rootView);
    }

    public KeyboardObserver observeKeyboard(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                // For example, a root height of 1920 with a visible frame 1100 tall gives 820,
                // which is above the fixed 300-pixel threshold, so the keyboard counts as visible.
                int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 300) {
                    // Repeated layouts in the same state do not call the listener again.
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        if (listener != null) {
                            listener.onVisibilityChanged(true);
                        }
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        if (listener != null) {
                            listener.onVisibilityChanged(false);
                        }
                    }
                }
            }
        });

        return this;
    }

    public KeyboardObserver setListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
