/*
 * Builds a top bar with a title, a back button that finishes the hosting Activity, and a date
 * label that opens a date picker. setDate gives both the label text and the picker's starting
 * date. The day picked goes straight to the listener stored by setOnDaySelectListener; the bar
 * does not update its own label from it.
 */
package com.evteria.knights.ui.gamelist.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.dialog.datepicker.KnightsDatePickerDialog;
import com.evteria.knights.util.ScreenInfo;

import java.util.Date;

public class DayGamesActionBar extends RelativeLayout implements View.OnClickListener {
    private KnightsDatePickerDialog.OnDaySelectListener daySelectListener;
    private TextView titleView;
    private View backButton;
    private TextView calendarView;
    private Date selectedDate;


    public DayGamesActionBar(Context context) {
        super(context);
        initView();
    }

    public DayGamesActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.color_121216));
        View rootView = inflate(getContext(), R.layout.action_bar_day_games_layout, this);
        titleView = (TextView) rootView.findViewById(R.id.title);
        backButton = rootView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        calendarView = (TextView) rootView.findViewById(R.id.calendar_view);
        calendarView.setOnClickListener(this);
        // Width is fixed to the screen's short side and height matches the parent.
        setLayoutParams(new ViewGroup.LayoutParams(ScreenInfo.getInstance().getShortSide(), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnDaySelectListener(KnightsDatePickerDialog.OnDaySelectListener onDaySelectListener) {
        daySelectListener = onDaySelectListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cast needs this bar to be created with an Activity context; any other context
            // throws ClassCastException.
            case R.id.back_btn:
                ((Activity) getContext()).finish();
                break;
            case R.id.calendar_view:
                // selectedDate is null until setDate is called, and the listener may also be null;
                // both are passed on as they are.
                DialogHelper.showDatePickerDialog(getContext(), selectedDate, daySelectListener);
            default:
                break;
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }


    /**
     * Text and date are stored separately, so the caller must keep the shown string consistent
     * with the date.
     */
    public void setDate(Date date, String formatDateStr) {
        calendarView.setText(formatDateStr);
        selectedDate = date;
    }
}
