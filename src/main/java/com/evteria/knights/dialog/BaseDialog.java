/*
 * Supplies the shared plumbing for custom dialog content views. A subclass is placed inside an
 * AlertDialog, and setDialog stores that dialog so the view's buttons can dismiss it. A
 * DialogClickListener receives the button callbacks and a dismiss callback.
 */
package com.evteria.knights.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Dialog的基类，主要是把Dialog设置到自定义的View中
 */
public class BaseDialog extends RelativeLayout {

    /**
     * 包含这个View的Dialog
     */
    protected AlertDialog dialog;

    /**
     * Dialog内按钮的事件监听器
     */
    protected DialogClickListener dialogClickListener;

    public void setOnDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers a dismiss listener that reads dialogClickListener only when the dialog closes, so
     * a listener set after this call still gets onDismissed. With a null dialog nothing is
     * registered.
     */
    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != dialogClickListener) {
                        dialogClickListener.onDismissed();
                    }
                }
            });
        }
    }

    public interface DialogClickListener {

        /**
         * 第一个按钮点击回调
         */
        void onFirst();

        /**
         * 第二个按钮点击回调
         */
        void onSecond();

        /**
         * Dialog消失回调
         */
        void onDismissed();
    }
}
