/*
 * Wraps InputMethodManager calls that show or hide the soft keyboard, some run after a delay
 * posted on a view. It also provides a layout listener that reports when the visible window frame
 * changes size, as it does when the keyboard opens or closes.
 */
package com.evteria.knights.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evteria.knights.logging.LogSettings;

/**
 * 键盘显示隐藏的封装
 */
public class KeyboardUtils {
    private static int pendingShow = 0;

    /**
     * 延迟打开键盘
     *
     * @param context Context Instance.
     * @param target  指定的EditText视图
     */
    public static void showKeyboardDelayed(final Context context, EditText target) {
        if (context == null || target == null) {
            return;
        }

        // Focus moves to the field at once, and the keyboard is toggled 200 ms later on that
        // view's message queue.
        target.requestFocus();
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleKeyboard(context);
            }
        }, 200);
    }

    /**
     * 延时显示软键盘
     *
     * @param context Context
     * @param target  聚焦控件
     * @param delay   延时时间(ms)
     */
    public static void showKeyboardWithDelay(final Context context, EditText target, long delay) {
        if (context == null || target == null) {
            return;
        }

        // Same as showKeyboardDelayed, but the caller chooses the delay in milliseconds.
        target.requestFocus();
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleKeyboard(context);
            }
        }, delay);
    }

    /**
     * 显示软键盘
     *
     * @param context Context
     */
    public static void toggleKeyboard(Context context) {
        if (context != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so calling this while the keyboard is
            // already shown can hide it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context, EditText target) {
        if (context != null && target != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The field's window token identifies which window's keyboard to close; flags 0
            // requests no special hide behaviour.
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void
    hideKeyboardDelayed(@NonNull final Activity activity) {
        if (activity != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // After 150 ms, the keyboard is hidden using the decor view's window token, and only
            // if the input method is active.
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogSettings.errorTagged("KeyboardUtils", "imm.isActive() =" + imm.isActive());
                    if (imm.isActive()) {
                        boolean isHide = imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                        LogSettings.errorTagged("KeyboardUtils", "isHide=" + isHide);
                    }
                }
            }, 150);
        }
    }


    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // Uses the application window token, unlike hideKeyboardDelayed, which uses the
                // decor view's own window token.
                boolean isHide = imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getApplicationWindowToken(), 0);
                LogSettings.errorTagged("KeyboardUtils", "isHide=" + isHide);
            }
        }
    }

    /**
     * 观察键盘显隐引起布局的变动
     */
    public static void observeLayoutChanges(Activity activity, final OnLayoutSizeChangedListener listener) {
        // The content view must be a FrameLayout with at least one child; otherwise the cast or
        // the listener registration throws.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Both start at 0, so the first layout pass always reports, with an old size of 0 by
            // 0.
            private int lastWidth;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                child.getWindowVisibleDisplayFrame(visibleFrame);
                int width = visibleFrame.right - visibleFrame.left;
                int height = visibleFrame.bottom - visibleFrame.top;
                // For example, a frame of 1080 by 1920 that shrinks to 1080 by 1100 when the
                // keyboard opens reports (1080, 1100, 1080, 1920).
                if (lastWidth != width || lastHeight != height) {
                    listener.onSizeChanged(width, height, lastWidth, lastHeight);
                    lastWidth = width;
                    lastHeight = height;
                }
            }
        });
    }

    public interface OnLayoutSizeChangedListener {
        void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight);
    }
}
