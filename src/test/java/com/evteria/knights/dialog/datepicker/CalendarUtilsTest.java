/*
 * Pins CalendarUtils' weekday and month-length results on known dates. It also checks that
 * DatePagerAdapter makes one CalendarScheduleView page per month string and adds it to the
 * container. Weekdays are grid columns from Monday 1 to Sunday 7, not Calendar's Sunday-first
 * constants.
 */
package com.evteria.knights.dialog.datepicker;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Columns of the date picker's month grid (Monday = 1 ... Sunday = 7) and its month pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarUtilsTest {

    @Test
    public void columnsOfMonthEdges() {
        // 1 March 2017 was a Wednesday; 28 February 2017 a Tuesday; 1 April 2017 a Saturday.
        assertEquals(3, CalendarUtils.getWeekdayOfFirstDay(2017, Calendar.MARCH));
        // The month before March 2017 is a non-leap February, so its last day is 28 February, a
        // Tuesday, column 2.
        assertEquals(2, CalendarUtils.getWeekdayOfPreviousMonthLastDay(2017, Calendar.MARCH));
        assertEquals(28, CalendarUtils.getDaysOfPreviousMonth(2017, Calendar.MARCH));
        // The next month's first day is 1 April, a Saturday, column 6.
        assertEquals(6, CalendarUtils.getWeekdayOfNextMonthFirstDay(2017, Calendar.MARCH));
        // 1 October 2017 was a Sunday; January 2016 had 31 days before February.
        assertEquals(7, CalendarUtils.getWeekdayOfFirstDay(2017, Calendar.OCTOBER));
        // Months are Calendar's zero-based constants, so FEBRUARY is 1 and the month before it is
        // January 2016, with 31 days.
        assertEquals(31, CalendarUtils.getDaysOfPreviousMonth(2016, Calendar.FEBRUARY));
    }

    @Test
    public void pagerHasOneMonthViewPerMonth() {
        DatePagerAdapter adapter = new DatePagerAdapter(RuntimeEnvironment.getApplication());
        adapter.setSelectedDate(new Date());
        adapter.setMonthList(new ArrayList<>(Arrays.asList("2017-03", "2017-04")));
        assertEquals(2, adapter.getCount());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 1 is "2017-04". instantiateItem returns the page and also adds it to the
        // container as its only child.
        Object page = adapter.instantiateItem(container, 1);
        assertEquals(CalendarScheduleView.class, page.getClass());
        assertEquals(1, container.getChildCount());
    }
}
