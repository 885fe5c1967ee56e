/*
 * Handles a three-button selection dialog whose top, bottom and cancel buttons come from the
 * inflated layout. Each press first dismisses the hosting dialog, then reports which button was
 * hit through its own SelectDialogListener. That listener is separate from the base class
 * listener, which here only hears the dismiss.
 */
package com.evteria.knights.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;

/**
 * 底部选择Dialog，包含上、下两个选项按钮和取消按钮
 */
public class BottomSelectDialogView extends BaseDialog implements View.OnClickListener {

    public BottomSelectDialogView(Context context) {
        super(context);
    }

    public BottomSelectDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the buttons once the XML children exist. The layout must contain views with ids top,
     * bottom and cancel or these calls throw, and the text setters below work only after this has
     * run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        topView = (TextView) findViewById(R.id.top);
        topView.setOnClickListener(this);
        bottomView = (TextView) findViewById(R.id.bottom);
        bottomView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
    }

    public void setSelectDialogListener(SelectDialogListener selectListener) {
        this.selectListener = selectListener;
    }

    private SelectDialogListener selectListener;

    /**
     * Dismissing comes before the switch, so every press closes the dialog even when no listener
     * is set; a null listener just turns the press into a plain close.
     */
    @Override
    public void onClick(View v) {
        if (null != dialog) {
            dialog.dismiss();
        }
        switch (v.getId()) {
            case R.id.cancel:
                if (null != selectListener) {
                    selectListener.onCancel();
                }
                break;
            case R.id.top:
                if (null != selectListener) {
                    selectListener.onTop();
                }
                break;
            case R.id.bottom:
                if (null != selectListener) {
                    selectListener.onBottom();
                }
                break;
        }
    }

    /**
     * 设置上面按钮的文字
     *
     * @param resId 文字资源
     */
    public void setTopViewText(int resId) {
        topView.setText(resId);
    }

    /**
     * 设置下面按钮的文字
     *
     * @param resId 文字资源
     */
    public void setBottomViewText(int resId) {
        bottomView.setText(resId);
    }

    public interface SelectDialogListener {
        void onTop();

        void onBottom();

        void onCancel();
    }

    // 上面的按钮
    private TextView topView;
    // 下面的按钮
    private TextView bottomView;
    // 取消按钮
    private TextView cancelView;
}
