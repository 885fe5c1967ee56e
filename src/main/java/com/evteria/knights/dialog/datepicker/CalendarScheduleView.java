/*
 * Draws one month as a grid of seven-cell rows, with spill-over days of the previous and next
 * month in the first and last row, and turns taps into date strings. setSchedule must run first:
 * it fixes year, month and row count and creates cellTexts, and onDraw draws nothing until then.
 * Each draw recomputes the cell size; then drawMonthDays, drawLeadingDays and drawTrailingDays
 * paint the numbers and fill cellTexts, which handleTap reads by cell index. Greying is checked
 * only in the months that hold a limit and in their spill-over cells. There, days before
 * todayCalendar's fixed date or after maxCalendar are painted grey and stored as empty text.
 */
package com.evteria.knights.dialog.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evteria.knights.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 以View的方式绘制某一个月
 */
public class CalendarScheduleView extends View {

    /**
     * Shared by all draw methods; each sets size and colour again before drawing, since the
     * previous cell may have left the paint grey or accent-coloured.
     */
    private Paint paint;

    /**
     * Year and zero-based Calendar.MONTH of the shown month; both start at 0, so a first real
     * setSchedule call counts as a change.
     */
    private int year = 0;

    private int month = 0;

    /**
     * Maps cell index row * 7 + col to a yyyy-MM-dd string, or to an empty string for greyed days;
     * cells never drawn have no entry. Recreated on each month change and refilled on each draw.
     */
    private SparseArray<String> cellTexts;

    private OnDateClickListener listener;

    /**
     * Set from a dimension in initResources but overwritten in drawTodayCircle before every
     * circle.
     */
    private float circleRadius;

    private int accentColor;

    private int normalColor;

    private int grayColor;

    private int textSize;

    private int horizontalPadding;//屏幕左右两侧分别预留的一些空间

    private int verticalPadding;//屏幕上下两侧应该预留多大的空间

    private int cellWidth;//计算每一个格子的宽度，增加一个水平padding后才画的

    private int cellHeight;

    /**
     * The yearMonth string last passed to setSchedule, returned by getDate.
     */
    private String dateText;

    /**
     * Number of grid rows, computed in setSchedule; onDraw divides the height by it.
     */
    private int monthRows = 0;

    /**
     * Holds the fixed date parsed in initResources, the earliest selectable day, not the current
     * day.
     */
    private Calendar todayCalendar;

    /**
     * Holds the moment the view was created; in its month, days after its date are greyed.
     */
    private Calendar maxCalendar;

    /**
     * The day that gets the accent circle, drawn only when it falls in the shown month.
     */
    private Calendar selectedCalendar;

    /**
     * Field initialisers run before the constructor body, so this is ready when initResources
     * parses with it; monthFormat is assigned only afterwards.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    private SimpleDateFormat monthFormat;

    private DisplayMetrics displayMetrics;

    public CalendarScheduleView(Context context) {
        super(context);
        initResources();
        displayMetrics = getResources().getDisplayMetrics();
        monthFormat = new SimpleDateFormat("yyyy-MM");
    }

    public CalendarScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
        displayMetrics = getResources().getDisplayMetrics();
        monthFormat = new SimpleDateFormat("yyyy-MM");
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    /**
     * 选中年月，以及初始化选中日子是哪天
     */
    public void setSchedule(String yearMonth, Date day) {
        // A blank month or a null day leaves the view unchanged.
        if (TextUtils.isEmpty(yearMonth) || day == null) {
            return;
        }
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(day);
        // selectedCalendar and dateText change even for the same month, but then no layout is
        // requested.
        dateText = yearMonth;

        Date utilDate = null;
        try {
            // A string not in yyyy-MM form is logged and leaves utilDate null, so nothing else
            // changes.
            utilDate = monthFormat.parse(yearMonth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (utilDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(utilDate);
            int newYear = calendar.get(Calendar.YEAR);
            int newMonth = calendar.get(Calendar.MONTH);
            if (newYear != year || newMonth != month) {
                if (newMonth >= 0 && newMonth <= 12) { //防止月份超出边界
                    year = newYear;
                    month = newMonth;
                } else {
                    return;
                }
                int firstDayOfCurrentMonth = CalendarUtils.getWeekdayOfFirstDay(year, month); //当月1号所在的列 1-7
                // Counts the days left after the first row. A 31-day month whose 1st is in column
                // 4 has 4 days in row one, so rows = 27; 27 % 7 is 6, giving 27 / 7 + 2 = 5 rows.
                // For 28 days starting in column 1, rows = 21 and 21 / 7 + 1 = 4.
                int rows = calendar.getActualMaximum(Calendar.DATE) - (7 - (firstDayOfCurrentMonth - 1));
                monthRows = rows % 7 == 0 ? rows / 7 + 1 : rows / 7 + 2;
                // A fresh map drops the old month's dates; the next draw fills it again.
                cellTexts = new SparseArray<>();
                // These flags record whether the shown month holds the earliest or the latest
                // selectable day, which decides the greying in the draw methods.
                isCurrentMonth = month == todayCalendar.get(Calendar.MONTH) && year == todayCalendar.get(Calendar.YEAR);
                isMaxMonth = month == maxCalendar.get(Calendar.MONTH) && year == maxCalendar.get(Calendar.YEAR);
                requestLayout();
            }
        }
    }

    private boolean isCurrentMonth;  //显示的是最早可选日期所在的月份

    private boolean isMaxMonth;  //显示的是最晚可选日期（今天）所在的月份

    private void initResources() {
        normalColor = getResources().getColor(R.color.color_black_trans_90);
        grayColor = getResources().getColor(R.color.color_black_trans_40);
        accentColor = getResources().getColor(R.color.color_ffda44);
        textSize = getResources().getDimensionPixelSize(R.dimen.text_font_size_39);
        circleRadius = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
        paint = new Paint();
        paint.setAntiAlias(true);
        todayCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        try {
            // If parsing fails, todayCalendar keeps the current time.
            todayCalendar.setTime(dayFormat.parse("2017-03-16"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        verticalPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_20);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.main_padding_40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cellTexts == null) {
            return;
        }
        // Seven equal columns inside the horizontal padding; integer division drops the remainder,
        // so width 1080 with padding 40 gives (1080 - 80) / 7 = 142.
        cellWidth = (getWidth() - 2 * horizontalPadding) / 7;//每一列的宽度，屏幕减去左右两边留出的padding
        // With six rows the grid keeps verticalPadding at top and bottom; with fewer rows the
        // space below the grid is horizontalPadding instead.
        if (monthRows == 6) {
            cellHeight = (getHeight() - 2 * verticalPadding) / monthRows;
        } else {
            cellHeight = (getHeight() - verticalPadding - horizontalPadding) / monthRows;
        }
        // Month days come first, then the previous-month cells of row 0, then the next-month cells
        // of the last row; each method writes its own cells into cellTexts.
        drawMonthDays(canvas);
        drawLeadingDays(canvas);
        drawTrailingDays(canvas);
    }

    private int downX = 0;

    private int downY = 0;

    private int upX = 0;

    private int upY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                // A tap counts only if the finger moved under 10 px on both axes between down and
                // up; the midpoint of the two points is then used.
                if (Math.abs(downX - upX) < 10 && Math.abs(downY - upY) < 10) {
                    performClick();
                    int x = (upX + downX) / 2;
                    int y = (upY + downY) / 2;
                    handleTap(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        // Returning true for every event, ACTION_DOWN included, keeps the following MOVE and UP
        // events coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void handleTap(int x, int y) {
        // 格子是在预留的padding之后开始画的
        int row = (y - verticalPadding) / cellHeight;
        // With padding 40 and 142-wide cells, x = 330 gives (330 - 40) / 142 = column 2.
        int col = (x - horizontalPadding) / cellWidth;
        // Offsets are measured from the reserved padding. Unfilled cells and taps right of the
        // last column return null and greyed cells hold an empty string, and
        // KnightsDatePickerDialog.onDateClick ignores both.
        String cellText = col < 7 ? cellTexts.get(row * 7 + col) : null;
        if (listener != null) {
            listener.onDateClick(cellText);
        }
    }

    private void drawMonthDays(Canvas canvas) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        int daysOfCurrentMonth = calendar.getActualMaximum(Calendar.DATE);
        int firstDayOfCurrentMonth = CalendarUtils.getWeekdayOfFirstDay(year, month); //当月1号所在的列 1-7
        // The circle is drawn only when the selected day lies in the shown month.
        boolean equalSel = year == selectedCalendar.get(Calendar.YEAR) && month == selectedCalendar.get(Calendar.MONTH);
        int selectedDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);

        for (int i = 1; i <= daysOfCurrentMonth; i++) {
            //画数字，1到daysOfCurrentMonth
            int row = (i + firstDayOfCurrentMonth - 1 - 1) / 7;
            // Day i goes to zero-based cell i + firstDay - 2. If the 1st is in column 4, day 1
            // lands in cell 3 (row 0, col 3) and day 5 in cell 7 (row 1, col 0).
            int col = ((i + firstDayOfCurrentMonth - 1 - 1) % 7);
            // calendar starts at the 1st and moves one day per loop, so the date is stored before
            // it advances.
            cellTexts.put(row * 7 + col, dayFormat.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            if (equalSel && i == selectedDay) {//选中的日期画背景圆
                // The circle is painted before the number so the text appears on top of it.
                drawTodayCircle(canvas, row, col);
            }
            // COMPLEX_UNIT_PX returns textSize unchanged, since it is already in pixels.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, getResources().getDisplayMetrics()));
            paint.setColor(normalColor);
            // In the earliest month, days before the earliest day are greyed and unselectable; in
            // maxCalendar's month, days after its date are.
            if (isCurrentMonth && i < todayCalendar.get(Calendar.DATE)) {
                paint.setColor(grayColor);
                cellTexts.put(row * 7 + col, "");
            }
            if (isMaxMonth && i > maxCalendar.get(Calendar.DATE)) {
                paint.setColor(grayColor);
                cellTexts.put(row * 7 + col, "");
            }
            // Centres the number horizontally in its cell and vertically on the cell's midline
            // using ascent and descent, then shifts it by the padding.
            int textX = (int) (cellWidth * col + (cellWidth - paint.measureText("" + i)) / 2) + horizontalPadding;
            int textY = (int) (cellHeight * row + cellHeight / 2 - (paint.ascent() + paint.descent()) / 2) + verticalPadding;
            canvas.drawText("" + i, textX, textY, paint);
        }
    }

    /**
     * 画选中日期的背景圆
     *
     * @param canvas
     */
    private void drawTodayCircle(Canvas canvas, int row, int col) {
        //画背景圆
        paint.setColor(accentColor);
        float paddingLeft = cellWidth * col + cellWidth / 2;
        float paddingTop = cellHeight * row + cellHeight / 2;
        paddingLeft += horizontalPadding;
        paddingTop += verticalPadding;
        // Overwrites the radius each time: cellWidth / 2 is integer division, so a 142-wide cell
        // gives 71 * 0.8 = 56.8.
        circleRadius = (float) ((cellWidth / 2) * 0.8);
        canvas.drawCircle(paddingLeft, paddingTop, circleRadius, paint);
    }

    /**
     * 画第一行中上个月的日期
     *
     * @param canvas
     */
    private void drawLeadingDays(Canvas canvas) {
        boolean isCurrentMonthExt = false;
        // Column of the previous month's last day, 1 to 7 by its comment; the leading cells are
        // columns 0 to that value minus 1.
        int firstDayOfCurrentMonth = CalendarUtils.getWeekdayOfPreviousMonthLastDay(year, month);//上个月最后一天所在的列 1-7
        int lastDayOfPreviousMonth = CalendarUtils.getDaysOfPreviousMonth(year, month);//上个月最后一天 lastDayOfPreviousMonth
        if (firstDayOfCurrentMonth != 7) {//为7时第一行没有上个月的日期
            Calendar calendar = Calendar.getInstance();
            // For January month - 1 is -1, which the lenient Calendar rolls to December of the
            // year before.
            calendar.set(year, month - 1, lastDayOfPreviousMonth);
            // When the shown month is the earliest one, every leading day is before the limit;
            // otherwise the limit matters only if it lies in the previous month.
            if (!isCurrentMonth) {
                isCurrentMonthExt = todayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                        todayCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
            } else {
                isCurrentMonthExt = isCurrentMonth;
            }
            // Fills row 0 from the right while calendar steps back a day at a time. If the
            // previous month ends on its 30th in column 3, cells 2, 1 and 0 get 30, 29 and 28.
            for (int i = firstDayOfCurrentMonth - 1, j = 0;
                 i >= 0;
                 i--, j++) {
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, getResources().getDisplayMetrics()));
                paint.setColor(normalColor);
                cellTexts.put(i, dayFormat.format(calendar.getTime()));
                if (isCurrentMonth) {
                    paint.setColor(grayColor);
                    cellTexts.put(i, "");
                }
                if (isCurrentMonthExt && lastDayOfPreviousMonth - j < todayCalendar.get(Calendar.DATE)) {
                    paint.setColor(grayColor);
                    cellTexts.put(i, "");
                }
                int textX = (int) (cellWidth * i + (cellWidth - paint.measureText("" + (lastDayOfPreviousMonth - j))) / 2) + horizontalPadding;
                // Always row 0, so there is no row offset.
                int textY = (int) (cellHeight / 2 - (paint.ascent() + paint.descent()) / 2) + verticalPadding;
                canvas.drawText("" + (lastDayOfPreviousMonth - j), textX, textY, paint);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
    }

    /**
     * 画最后一行中下个月的日期
     *
     * @param canvas
     */
    private void drawTrailingDays(Canvas canvas) {
        int lastRowFirstDayOfCurrentMonth = CalendarUtils.getWeekdayOfNextMonthFirstDay(year, month);//下个月1号所在的列 1-7
        if (lastRowFirstDayOfCurrentMonth != 1) {//如果最后一天是星期天，则不会显示最后一行
            int lastRow = monthRows - 1;
            // Trailing cells start at the zero-based column of next month's 1st and run to column
            // 6; a 1st in column 5 puts 1, 2 and 3 in columns 4, 5 and 6.
            int firstWeek = lastRowFirstDayOfCurrentMonth - 1;
            int lastWeek = 7;
            // If the shown month is the latest, every trailing day is too late. Otherwise greying
            // applies only when maxCalendar falls in the next month, and then to days past its
            // date.
            boolean isNextMonth = isMaxMonth; //最大日期在当前月后面一个月
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, 1);
            calendar.add(Calendar.MONTH, 1);
            if (!isMaxMonth) {
                isNextMonth = maxCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                        maxCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
            }
            int firstDayOfCurrentMonth = 1;
            // The outer loop covers only the last row, monthRows - 1.
            for (int row = lastRow; row < monthRows; row++) {
                for (int col = firstWeek; col <= lastWeek - 1; col++) {
                    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, getResources().getDisplayMetrics()));
                    paint.setColor(normalColor);
                    cellTexts.put(row * 7 + col, dayFormat.format(calendar.getTime()));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    int textY = (int) (cellHeight * row + cellHeight / 2 - (paint.ascent() + paint.descent()) / 2) + verticalPadding;
                    if (isMaxMonth) {
                        paint.setColor(grayColor);
                        cellTexts.put(row * 7 + col, "");
                    }
                    if (isNextMonth && firstDayOfCurrentMonth > maxCalendar.get(Calendar.DATE)) {
                        paint.setColor(grayColor);
                        cellTexts.put(row * 7 + col, "");
                    }
                    int textX = (int) (cellWidth * col + (cellWidth - paint.measureText("" + firstDayOfCurrentMonth)) / 2) + horizontalPadding;
                    canvas.drawText("" + firstDayOfCurrentMonth, textX, textY, paint);
                    firstDayOfCurrentMonth++;
                }
            }
        }
    }

    /**
     * 获取日期
     */
    public String getDate() {
        return dateText;
    }

    public interface OnDateClickListener {
        void onDateClick(String date);
    }
}
