/*
 * Turns a millisecond timestamp into the month and day strings of a daily-header row with a
 * caller-given label. The row is always reported non-empty.
 */
package com.evteria.knights.ui.homepage.feed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateItem extends ListItem {
    private String month;
    private String day;
    private String label;

    public DateItem(long timestamp, String label) {
        setType(ItemViewType.TYPE_DAILY);
        Date d = new Date(timestamp);
        // Gives the English abbreviated month with a trailing dot, such as "Mar.". The day is two
        // digits in the default locale, so 5 becomes "05", and both use the device time zone.
        month = new SimpleDateFormat("MMM.", Locale.ENGLISH).format(d);
        day = new SimpleDateFormat("dd").format(d);
        this.label = label;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
