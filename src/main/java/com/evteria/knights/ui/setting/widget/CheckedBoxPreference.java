/*
 * Provides a horizontal settings row with a title, an optional description, a toggle switch and a
 * red-point marker, inflated from wid_checkedbox_preference. Switch events go to one
 * CheckedChangeListener, tagged with the string set through setTag(String). A state change is
 * reported through onSwitchChanged and a user click through onSwitchClicked.
 */
package com.evteria.knights.ui.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.R;

public class CheckedBoxPreference extends LinearLayout {
    /**
     * onSwitchChanged fires on every checked-state change, including setChecked calls.
     * onSwitchClicked fires only on a user click, after the toggle has flipped, so it receives the
     * new state.
     */
    public interface CheckedChangeListener {
        void onSwitchChanged(String tag, CompoundButton button, boolean isChecked);
        void onSwitchClicked(String tag, boolean isChecked);
    }

    private LayoutInflater inflater;
    private TextView titleView;
    private TextView descView;
    private ToggleButton switchButton;
    /**
     * Null until setTag(String) is called; it is passed unchanged to every callback.
     */
    private String tag;
    private CheckedChangeListener listener;
    private View redPointView;

    public void setListener(CheckedChangeListener listener){
        this.listener = listener;
    }

    public CheckedBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CheckedBoxPreference(Context context) {
        super(context);
        initViews();
    }

    /**
     * Overloads View.setTag(Object) rather than overriding it, so only a String argument reaches
     * this field; an Object-typed call goes to the View tag instead.
     */
    public void setTag(String tag){
        this.tag  = tag;
    }

    /**
     * Inflating with this as the parent attaches the layout's children directly to this row; both
     * constructors depend on it.
     */
    private void initViews() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        inflater = LayoutInflater.from(getContext());
        View wid = inflater.inflate(R.layout.wid_checkedbox_preference, this);
        titleView = (TextView) wid.findViewById(R.id.title);
        descView = (TextView) wid.findViewById(R.id.description);
        switchButton = (ToggleButton) wid.findViewById(R.id.switch_btn);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(listener != null){
                    listener.onSwitchChanged(tag,buttonView,isChecked);
                }
            }
        });
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwitchClicked(tag,switchButton.isChecked());
                }
            }
        });

        redPointView = this.findViewById(R.id.red_point);
    }

    /**
     * Changing the state through here also triggers onSwitchChanged.
     */
    public void setChecked(boolean isChecked){
        switchButton.setChecked(isChecked);
    }

    public void setRedPointView(int visibility) {
        redPointView.setVisibility(visibility);
    }

    public View getRedPointView() {
        return redPointView;
    }

    /**
     * A descRes of 0 hides the description; any other id makes it visible again and sets its text.
     */
    public void setTexts(int titleRes, int descRes){
        titleView.setText(titleRes);
        if (descRes == 0){
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(descRes);
        }
    }

    /**
     * Takes a color resource id and resolves it through the application, unlike
     * NormalPreference.setDescColor, which takes a color value.
     */
    public void setDescColor(int colorRes) {
        descView.setTextColor(KnightsApp.getInstance().getResources().getColor(colorRes));
    }
}
