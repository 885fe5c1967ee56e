/*
 * Popup that shows a game's name and price above three payment-method buttons. The constructor
 * inflates the layout, binds the views and registers this object as the click and touch listener
 * on each button, then setupWindow configures the window. During a tap, onTouch swaps the button's
 * icon to its pressed form and back. onClick then maps the button to a PayType, tells the listener
 * and closes the popup. setGameInfo fills the name and price text.
 */
package com.evteria.knights.payment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.util.TextFormatter;

public class CashierPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener {
    /**
     * Passed to CashierListener.onPayTypeSelected; onClick maps each constant to one of the three
     * button ids.
     */
    public enum PayType {
        PAY_TYPE_ALIPAT,
        PAY_TYPE_WXWAPPAY,
        PAY_TYPE_QQWAPPAY
    }
    public interface CashierListener {
        void onPayTypeSelected(PayType type);
    }

    private View contentView;

    private TextView gameNameView;
    private TextView priceView;
    private TextView alipayView;
    private TextView wxPayView;
    private TextView qqPayView;

    private CashierListener listener;

    /**
     * l may be null; clicks then only close the popup.
     */
    public CashierPopup(Context context, CashierListener l) {
        super(context);

        listener = l;

        contentView = LayoutInflater.from(context).inflate(R.layout.payment_cashier_view, null);

        gameNameView = (TextView)contentView.findViewById(R.id.purchase_game_name);
        priceView = (TextView)contentView.findViewById(R.id.game_purchase_price);
        alipayView = (TextView)contentView.findViewById(R.id.payment_alipay);
        alipayView.setOnClickListener(this);
        alipayView.setOnTouchListener(this);
        wxPayView = (TextView)contentView.findViewById(R.id.payment_wxwappay);
        wxPayView.setOnClickListener(this);
        wxPayView.setOnTouchListener(this);
        qqPayView = (TextView)contentView.findViewById(R.id.payment_qqwappay);
        qqPayView.setOnClickListener(this);
        qqPayView.setOnTouchListener(this);

        setupWindow();
    }

    private void setupWindow() {
        setContentView(contentView);

        // Spans the full width and is as tall as its content. It is made focusable so it can take
        // focus while shown, and no background drawable is set.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.CrashierView);
        setFocusable(true);
        setBackgroundDrawable(null);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_alipay:
                if (listener != null) {
                    listener.onPayTypeSelected(PayType.PAY_TYPE_ALIPAT);
                }
                break;
            case R.id.payment_wxwappay:
                if (listener != null) {
                    listener.onPayTypeSelected(PayType.PAY_TYPE_WXWAPPAY);
                }
                break;
            case R.id.payment_qqwappay:
                if (listener != null) {
                    listener.onPayTypeSelected(PayType.PAY_TYPE_QQWAPPAY);
                }
                break;
        }

        // Dismisses after every click, whatever the listener does, so choosing a method always
        // closes the popup.
        dismiss();
    }

    /**
     * Only ACTION_DOWN and ACTION_UP change icons: down puts the pressed image above the text, and
     * up restores the normal one.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.payment_alipay:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    alipayView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.payment_alipay_icon_pressed, 0, 0);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    alipayView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.payment_alipay_icon, 0, 0);
                }
                break;
            case R.id.payment_wxwappay:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    wxPayView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.payment_weixin_icon_pressed, 0, 0);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    wxPayView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.payment_weixin_icon, 0, 0);
                }
                break;
            case R.id.payment_qqwappay:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    qqPayView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.payment_qq_wallet_icon_pressed, 0, 0);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    qqPayView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.payment_qq_wallet_icon, 0, 0);
                }
                break;
        }

        // Returning false leaves the event unconsumed, so the view still handles it and onClick
        // fires on release.
        return false;
    }

    /**
     * price is passed as a float argument to the R.string.game_price format, so how its decimals
     * appear depends on that resource.
     */
    public void setGameInfo(String gameName, float price) {
        gameNameView.setText(gameName);
        priceView.setText(TextFormatter.formatResString(R.string.game_price, price));
    }
}
