/*
 * Opens the day games screen by deep link, clicks its calendar_view label to show the date picker
 * dialog, and picks out the month page for a yyyy-MM from the dialog's views. Tests read the
 * page's private cellTexts map (cell index to yyyy-MM-dd) and its cell geometry by reflection once
 * a draw has filled them. A cell index becomes row index/7 and column index%7 for a down/up touch
 * at the cell's centre. A pick closes the dialog and rewrites the label; a tap on an empty spot
 * leaves both as they were.
 */
package com.evteria.knights.dialog.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evteria.knights.R;
import com.evteria.knights.Screens;
import com.evteria.stubserver.Store;
import com.evteria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The day games' date picker (DialogHelper.showDatePickerDialog from the day games bar): it opens
 * on the shown month; a tapped day closes it and the screen shows that day.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerJobTest {

    @Before
    public void setUp() {
        StubServer.start();
        // Each test opens screens that load from the server, so every test starts from a freshly
        // reset store.
        Store.get().reset();
    }

    @Test
    public void pickedDayIsShownByTheDayGamesScreen() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today = Calendar.getInstance();
        // Cloned so today keeps its day when first is moved to day 1 of the month.
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        String from = day.format(first.getTime());
        String picked = day.format(today.getTime());

        // Opening on the month's first day makes the picker show the current month, which contains
        // today.
        Activity screen = Screens.open("knights://daygames?day=" + from);
        TextView calendar = screen.findViewById(R.id.calendar_view);
        assertEquals(from, calendar.getText().toString());
        // the month on show; its days are laid out as drawn
        CalendarScheduleView days = openPicker(screen, new SimpleDateFormat("yyyy-MM").format(first.getTime()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Keys are cell indices in row-major order over 7 columns; only cells holding a pickable
        // day have an entry, as the greyed-days test checks.
        SparseArray<String> cells = ReflectionHelpers.getField(days, "cellTexts");
        int cell = -1;
        for (int i = 0; i < cells.size(); i++) {
            if (picked.equals(cells.valueAt(i))) {
                cell = cells.keyAt(i);
            }
        }
        // On failure the message lists every drawn cell, which shows why today was not found.
        assertTrue(cells.toString(), cell >= 0);
        // For example, index 9 gives row 1 and column 2.
        tap(days, cell / 7, cell % 7);

        assertFalse(dialog.isShowing());
        assertEquals(picked, calendar.getText().toString());
    }

    @Test
    public void greyedDaysOutsideTheRangeCannotBePicked() throws Exception {
        // the earliest month (from 2017-03-16): its first row ends February, drawn grey
        Activity screen = Screens.open("knights://daygames?day=2017-03-20");
        CalendarScheduleView march = openPicker(screen, "2017-03");
        // No entry may hold a February day: the grey days carried over from the previous month get
        // no cellTexts entry.
        SparseArray<String> cells = ReflectionHelpers.getField(march, "cellTexts");
        for (int i = 0; i < cells.size(); i++) {
            assertFalse(cells.toString(), cells.valueAt(i).startsWith("2017-02"));
        }
        // 1 March 2017 falls in column 3, so row 0 column 0 holds a grey February day and the tap
        // picks nothing.
        tap(march, 0, 0);
        // The dialog stays open and the label keeps its old day.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2017-03-20", ((TextView) screen.findViewById(R.id.calendar_view)).getText().toString());

        // today's month (the latest): its last row starts the next month, drawn grey
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // A second screen opened on today; the first seven characters of today give the picker's
        // yyyy-MM.
        cells = ReflectionHelpers.getField(openPicker(Screens.open("knights://daygames?day=" + today), today.substring(0, 7)), "cellTexts");
        for (int i = 0; i < cells.size(); i++) {
            // yyyy-MM-dd strings compare in date order, so every pickable day must be today or
            // earlier.
            assertTrue(cells.toString(), cells.valueAt(i).compareTo(today) <= 0);
        }
    }

    @Test
    public void aTapRightOfTheLastColumnPicksNoDay() throws Exception {
        Activity screen = Screens.open("knights://daygames?day=2018-06-15");
        CalendarScheduleView june = openPicker(screen, "2018-06");
        int h = ReflectionHelpers.getField(june, "cellHeight");
        // The point is one pixel inside the right edge and half a cell below the top padding. That
        // lies right of the last column when the right padding is non-zero, so no cell is hit.
        tapAt(june, june.getWidth() - 1, (int) ReflectionHelpers.getField(june, "verticalPadding") + h / 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2018-06-15", ((TextView) screen.findViewById(R.id.calendar_view)).getText().toString());
    }

    /** Opens the screen's date picker and returns its drawn page of the month. */
    private static CalendarScheduleView openPicker(Activity screen, String month) {
        // The click shows the dialog through the main looper, hence the idle before the dialog is
        // read.
        screen.findViewById(R.id.calendar_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarScheduleView days = null;
        // The dialog may hold several month pages; the one whose getDate equals month is kept.
        for (CalendarScheduleView v : Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CalendarScheduleView.class)) {
            if (month.equals(v.getDate())) {
                days = v;
            }
        }
        assertNotNull(days);
        // Draws into an offscreen bitmap the size of the view; this draw fills cellTexts and the
        // cell sizes the tests read.
        days.draw(new Canvas(Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888)));
        return days;
    }

    /** Taps the centre of the cell in row and column col. */
    private static void tap(CalendarScheduleView days, int row, int col) {
        int w = ReflectionHelpers.getField(days, "cellWidth");
        int h = ReflectionHelpers.getField(days, "cellHeight");
        // Left padding, then col whole cells, then half a cell: padding 10, width 40 and col 2
        // give 10 + 80 + 20 = 110.
        int x = (int) ReflectionHelpers.getField(days, "horizontalPadding") + col * w + w / 2;
        int y = (int) ReflectionHelpers.getField(days, "verticalPadding") + row * h + h / 2;
        tapAt(days, x, y);
    }

    private static void tapAt(CalendarScheduleView days, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap; both events carry the same
        // down time t.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted, such as dismissing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
