/*
 * Shows a title with ok and cancel buttons in a dialog view, inflating its layout in the
 * constructor so the setters can be called right after construction. A click on either button
 * first dismisses the dialog, then reports ok as onFirst and cancel as onSecond to the inherited
 * click listener when one is set.
 */
package com.evteria.knights.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;

/**
 * 封装浮层，方便使用
 */
public class SimpleDialogView extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView okButton;
    private TextView cancelButton;

    public SimpleDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimpleDialogView(Context context) {
        super(context);
        initViews();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOKText(String ok) {
        okButton.setText(ok);
    }

    /**
     * An empty or null cancel text hides the button, giving a one-button dialog; a non-empty text
     * shows it again.
     */
    public void setCancelText(String cancel) {
        if (TextUtils.isEmpty(cancel)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancel);
        }
    }

    private void initViews() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_simple, this);
        titleView = (TextView) layout.findViewById(R.id.title);
        okButton = (TextView) layout.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        cancelButton = (TextView) layout.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (view.getId()) {
            case R.id.cancel:
                if (dialogClickListener != null) {
                    dialogClickListener.onSecond();
                }
                break;
            case R.id.ok:
                if (dialogClickListener != null) {
                    dialogClickListener.onFirst();
                }
                break;
        }
    }
}
