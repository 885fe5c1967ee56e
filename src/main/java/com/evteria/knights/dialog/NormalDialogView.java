/*
 * Presents a title, a description and an OK/cancel pair from the normal dialog layout, inflated in
 * the constructor so the setters work at once. Either button closes the dialog. OK reports onFirst
 * and then launches the stored Intent if one was set; cancel reports onSecond.
 */
package com.evteria.knights.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.LaunchUtils;

/**
 * Dialog样式1，用于显示告知用户某些事情
 * 有确定和取消组成，确定时会执行传入的Intent
 */
public class NormalDialogView extends BaseDialog implements View.OnClickListener {

    public NormalDialogView(Context context) {
        super(context);
        initViews();
    }

    public NormalDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setOkText(String okText) {
        okButton.setText(okText);
    }

    public void setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    /**
     * Attaches the layout to this view. A subclass overriding this method must still set these
     * four fields, since the setters and click handling use them.
     */
    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_normal, this);
        okButton = (TextView) view.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title);
        descView = (TextView) view.findViewById(R.id.desc);
    }

    /**
     * 设置确定按钮的背景与文字颜色
     *
     * @param bgId    确定按钮背景
     * @param colorId 确定按钮文字颜色
     */
    public void setOkStyle(int bgId, int colorId) {
        // Both arguments are resource ids, a color id and a drawable id, not resolved values.
        okButton.setTextColor(getResources().getColor(colorId));
        okButton.setBackgroundResource(bgId);
    }

    /**
     * Dismissal happens before the switch, so the dialog closes even with no listener; the base
     * class dismiss listener then also reports onDismissed.
     */
    @Override
    public void onClick(View v) {
        if (null != dialog) {
            dialog.dismiss();
        }
        switch (v.getId()) {
            case R.id.ok:
                if (null != dialogClickListener) {
                    dialogClickListener.onFirst();
                }
                // The Intent is launched only from OK and only if one was set, after the listener
                // has run.
                if (null != intent) {
                    LaunchUtils.startActivity(getContext(), intent);
                }
                break;
            case R.id.cancel:
                if (null != dialogClickListener) {
                    dialogClickListener.onSecond();
                }
                break;
            default:
                break;
        }
    }

    // 标题
    private TextView titleView;
    // 内容
    private TextView descView;
    // 确定按钮
    private TextView okButton;
    // 取消按钮
    private TextView cancelButton;
    // 确定按钮对应的Intent
    private Intent intent;
}
