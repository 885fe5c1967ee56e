/*
 * Builds a CalendarScheduleView page for each "yyyy-MM" string in the month list. Each page gets
 * the selected date and click listener held at the moment it is created. The ViewPager creates and
 * removes pages on demand, and each page view doubles as the key returned from instantiateItem.
 */
package com.evteria.knights.dialog.datepicker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Date;

/**
 * 日期选择的适配器，每页是一个月 (CalendarScheduleView)
 */
public class DatePagerAdapter extends PagerAdapter {
    private Context context;

    private ArrayList<String> monthList;//yyyy-MM 月份列表

    private Date selectedDate;

    private CalendarScheduleView.OnDateClickListener dateClickListener;

    public DatePagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnDateClickListener(CalendarScheduleView.OnDateClickListener listener) {
        this.dateClickListener = listener;
    }

    /**
     * No refresh follows, so only pages created afterwards show the new date. The same holds for
     * setOnDateClickListener.
     */
    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setMonthList(ArrayList<String> monthList) {
        this.monthList = monthList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return monthList == null ? 0 : monthList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalendarScheduleView view = new CalendarScheduleView(context);
        view.setOnDateClickListener(dateClickListener);
        view.setSchedule(monthList.get(position), selectedDate);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
