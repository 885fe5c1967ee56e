/*
 * Static helpers for laying out a month grid. Each one builds a Calendar at day 1 of the given
 * month, then moves it by days or months before reading a column or day count.
 */
package com.evteria.knights.dialog.datepicker;

import java.util.Calendar;

/**
 * 日历计算。month 是 Calendar.MONTH (0-11)；列号 1-7，周一为 1，周日为 7。
 */
public class CalendarUtils {

    /**
     * Calendar.DAY_OF_WEEK (周日=1) 转成列号 (周一=1 ... 周日=7)
     */
    private static int column(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Example: Wednesday has DAY_OF_WEEK 4 and becomes column 3; Sunday (1) becomes 7.
        return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
    }

    /**
     * 当月1号所在的列 1-7
     */
    public static int getWeekdayOfFirstDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and every other field, so the date that is set is read at
        // midnight with no leftover values.
        calendar.clear();
        calendar.set(year, month, 1);
        return column(calendar);
    }

    /**
     * 上个月最后一天所在的列 1-7
     */
    public static int getWeekdayOfPreviousMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // Stepping back one day from the 1st rolls over month and year, so January 2024 lands on
        // 31 December 2023.
        calendar.add(Calendar.DATE, -1);
        return column(calendar);
    }

    /**
     * 上个月的天数，即上个月最后一天
     */
    public static int getDaysOfPreviousMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // Stepping back from day 1 avoids day clamping. For month 2 (March) of 2024 this lands on
        // February, whose maximum is 29.
        calendar.add(Calendar.MONTH, -1);
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * 下个月1号所在的列 1-7
     */
    public static int getWeekdayOfNextMonthFirstDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        calendar.add(Calendar.MONTH, 1);
        return column(calendar);
    }
}
