/*
 * Month-by-month date picker dialog: a ViewPagerEx of month pages from DatePagerAdapter, a
 * year-month label, previous and next arrows, and cancel and today buttons. onFinishInflate wires
 * the views, and setSelectDay must follow it, since buildMonthList fills the adapter and moves the
 * pager. onPageSelected keeps currentIndex and the label in step with both swipes and arrow
 * clicks. A picked day dismisses the dialog, sends a date_select report and passes a yyyy-MM-dd
 * string to the OnDaySelectListener. The day comes either from a tap the adapter forwards to
 * onDateClick or from the today button.
 */
package com.evteria.knights.dialog.datepicker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.dialog.BaseDialog;
import com.evteria.knights.report.XmClientReport;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.widget.ViewPagerEx;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择 dialog
 */

public class KnightsDatePickerDialog extends BaseDialog
        implements ViewPager.OnPageChangeListener,
        View.OnClickListener, CalendarScheduleView.OnDateClickListener {
    private ViewPagerEx pager; //显示日期dialog的组件

    private DatePagerAdapter adapter; //日期组件的适配器

    private TextView monthText;//当前显示的年月

    private View increaseView;//下一个月箭头
    private View decreaseView;//上一个月箭头

    private TextView cancelView;
    private TextView todayView;//选择日期为今天

    /**
     * Index in monthList of the page shown; only buildMonthList and onPageSelected change it.
     */
    private int currentIndex;//当前的月份index

    /**
     * yyyy-MM strings, oldest first, ending with the current month; null until setSelectDay
     * receives a non-null date.
     */
    private ArrayList<String> monthList;//月份列表

    private SimpleDateFormat monthFormat;//yyyy-MM 格式化类

    private SimpleDateFormat dayFormat;//yyyy-MM-dd 格式化

    private OnDaySelectListener daySelectListener;

    private Date selectedDate;

    public KnightsDatePickerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pager = (ViewPagerEx) findViewById(R.id.date_view_pager);
        adapter = new DatePagerAdapter(getContext());
        adapter.setOnDateClickListener(this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        monthText = (TextView) findViewById(R.id.month);
        increaseView = findViewById(R.id.increase_month_view);
        increaseView.setOnClickListener(this);
        decreaseView = findViewById(R.id.decrease_month_view);
        decreaseView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        todayView = (TextView) findViewById(R.id.today_btn);
        todayView.setOnClickListener(this);
        monthFormat = new SimpleDateFormat("yyyy-MM");
        dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public void setOnDaySelectListener(OnDaySelectListener daySelectListener) {
        this.daySelectListener = daySelectListener;
    }

    private void buildMonthList() {
        // A null selected date leaves the month list and the pager untouched.
        if (selectedDate != null) {
            Date currentDate = new Date(); //系统当前日期
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            monthList = new ArrayList<>();
            // Starts at the current month and prepends each earlier month until the fixed first
            // month, so the list runs oldest first. Three months after the first month gives four
            // entries, with the current month at index 3.
            while (true) { //构建月份列表，直到2017年3月
                monthList.add(0, monthFormat.format(calendar.getTime()));
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentYear = calendar.get(Calendar.YEAR);
                if (currentMonth == 2 && currentYear == 2017) {
                    break;
                }
                calendar.add(Calendar.MONTH, -1);//内部会自动切换年
            }
            if (AppUtils.isListEmpty(monthList)) {
                return;
            }
            adapter.setSelectedDate(selectedDate);
            adapter.setMonthList(monthList);
            String currentMonth = monthFormat.format(selectedDate);
            // If the selected month is outside the list, indexOf gives -1 and the pager and label
            // keep their state.
            currentIndex = monthList.indexOf(currentMonth);
            if (currentIndex != -1) {
                // Passing false jumps to the page without animation.
                pager.setCurrentItem(currentIndex, false);
                monthText.setText(monthList.get(currentIndex));
            }
        }
    }

    /**
     *
     * @param date 当前选中的日期
     */
    public void setSelectDay(Date date) {
        selectedDate = date;
        buildMonthList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.decrease_month_view:
                // The arrows stop at the list ends; the pager then calls onPageSelected, which
                // updates currentIndex and the label.
                if (currentIndex > 0) {
                    pager.setCurrentItem(currentIndex - 1);
                }
                break;
            case R.id.increase_month_view:
                if (currentIndex < monthList.size() - 1) {
                    pager.setCurrentItem(currentIndex + 1);
                }
                break;
            case R.id.today_btn:
                onTodayClicked();
                break;
            default:
                break;
        }
    }

    private void onTodayClicked() {
        if (dialog != null) {
            dialog.dismiss();
        }
        Calendar calendar = Calendar.getInstance();
        // Uses the device's current date, not the selected one.
        String currentDate = dayFormat.format(calendar.getTime());
        if (daySelectListener != null) {
            daySelectListener.onDaySelected(currentDate);
        }
        new XmClientReport.XmClientReportBuilder()
                .setClient("date_select")
                .setDetail("today").build().send();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (currentIndex != position) {
            currentIndex = position;
            monthText.setText(monthList.get(currentIndex));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDateClick(String date) {
        // Null or empty texts come from blank or greyed cells and are ignored; otherwise the
        // dialog is dismissed, the date reported, and the date handed to the listener.
        if (!TextUtils.isEmpty(date)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            new XmClientReport.XmClientReportBuilder()
                    .setClient("date_select")
                    .setDetail(date).build().send();
            if (daySelectListener != null) {
                daySelectListener.onDaySelected(date);
            }
        }
    }

    public interface OnDaySelectListener {
        /**
         * 当某一天被选中的时候
         * @param date yyyy-MM-dd 日期字符串
         */
        void onDaySelected(String date);
    }
}
