/*
 * Draws and drives a date picker whose whole state is the selected day, the first day of the shown
 * page and the month/week mode. cells() rebuilds the day list from that state on every call, and
 * onMeasure, onDraw and the hit test all read it. Changing first or the mode therefore needs
 * requestLayout, because the row count can change, and invalidate. Gestures pass from onTouchEvent
 * through a GestureDetector into click, longClick and page, which end in select or notifyMonth,
 * where the listeners are called.
 */
package com.lanrerix.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanrerix.common.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A weekday bar above either the month's grid of day cells (with the neighbouring months' days
 * around it) or one week's row. Tap selects a day, long press describes it, a horizontal fling
 * pages to the next/previous month or week. CalendarLayout switches between month and week.
 */
public class CalendarView extends View {
    /**
     * Index 0 is Sunday, matching getWeekday; onDraw rotates the bar so it starts at weekStart.
     */
    private static final String WEEK_BAR = "日一二三四五六";
    /**
     * Days outside these years cannot be selected or paged to, and taps on them go to the
     * out-of-range callbacks.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(CalendarDate calendar);

        void onCalendarSelect(CalendarDate calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(CalendarDate calendar);

        void onCalendarInterceptClick(CalendarDate calendar, boolean isClick);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<CalendarDate> weekCalendars);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(CalendarDate calendar);

        void onCalendarLongClick(CalendarDate calendar);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final int barHeight = (int) (30 * density);
    private final int cellHeight;
    private final int weekStart;
    private final int currentDayColor, currentMonthColor, otherMonthColor, schemeThemeColor, selectedTextColor, selectedThemeColor;
    private final GestureDetector detector;
    /**
     * Read once when the view is built; the today colour and paging to today both use this value.
     */
    private final CalendarDate today = CalendarUtils.today();
    private CalendarDate selected = today;
    /** The first day of the shown month (month view) or week (week view). */
    private CalendarDate first;
    /**
     * The month last reported to the month listener; it starts as the first shown month, so no
     * event fires at start.
     */
    private CalendarDate notifiedMonth;
    private boolean monthMode = true;
    private boolean selectOnPage;
    private boolean preventLongPressedSelect;
    private Map<String, CalendarDate> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;
    private OnCalendarInterceptListener interceptListener;
    private OnWeekChangeListener weekListener;
    private OnCalendarLongClickListener longClickListener;
    private OnViewChangeListener viewListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        cellHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, (int) (56 * density));
        // A java.util.Calendar day constant, from 1 (Sunday) to 7 (Saturday).
        weekStart = a.getInt(R.styleable.CalendarView_week_start_with, Calendar.SUNDAY);
        currentDayColor = a.getColor(R.styleable.CalendarView_current_day_text_color, Color.RED);
        currentMonthColor = a.getColor(R.styleable.CalendarView_current_month_text_color, Color.DKGRAY);
        otherMonthColor = a.getColor(R.styleable.CalendarView_other_month_text_color, Color.LTGRAY);
        schemeThemeColor = a.getColor(R.styleable.CalendarView_scheme_theme_color, Color.BLUE);
        selectedTextColor = a.getColor(R.styleable.CalendarView_selected_text_color, Color.WHITE);
        selectedThemeColor = a.getColor(R.styleable.CalendarView_selected_theme_color, Color.BLUE);
        a.recycle();
        first = monthStart(selected);
        notifiedMonth = first;
        paint.setTextAlign(Paint.Align.CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture, including
                // taps and flings.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                CalendarDate date = cellAt(e.getX(), e.getY());
                if (date != null) {
                    click(date);
                }
                // A tap on the weekday bar or below the last row is left unconsumed.
                return date != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                CalendarDate date = cellAt(e.getX(), e.getY());
                // Long presses do nothing without a long-click listener, so longClick can call
                // that listener without a null check.
                if (date != null && longClickListener != null) {
                    longClick(date);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling (negative x velocity) pages forward and a rightward one pages
                // back; mostly vertical flings are ignored.
                page(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        weekListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewListener = listener;
    }

    /** With preventLongPressedSelect a long press only describes the day and leaves the selection. */
    public void setOnCalendarLongClickListener(OnCalendarLongClickListener listener, boolean preventLongPressedSelect) {
        longClickListener = listener;
        this.preventLongPressedSelect = preventLongPressedSelect;
    }

    public CalendarDate getSelectedCalendar() {
        return selected;
    }

    /** Paging to another month or week selects its first day (today where the page holds it). */
    public void setDefaultMonthViewSelectDay() {
        selectOnPage = true;
    }

    /** Marks: the days whose yyyyMMdd key is in the map, drawn with the value's scheme. */
    public void setSchemeDate(Map<String, CalendarDate> schemeDates) {
        schemes = schemeDates;
        invalidate();
    }

    boolean isMonthMode() {
        return monthMode;
    }

    /** Month view (the selected day's month) or week view (the selected day's week). */
    void setMonthMode(boolean month) {
        if (month == monthMode) {
            return;
        }
        monthMode = month;
        // The new page is built around the selected day, so switching after paging away without
        // selecting returns to that day's month or week.
        first = month ? monthStart(selected) : weekStart(selected);
        requestLayout();
        invalidate();
        if (viewListener != null) {
            viewListener.onViewChange(month);
        }
        if (!month && weekListener != null) {
            // Only switching into week view reports the week.
            weekListener.onWeekChange(cells());
        }
        notifyMonth(selected);
    }

    private CalendarDate monthStart(CalendarDate date) {
        return CalendarDate.of(date.getYear(), date.getMonth(), 1);
    }

    private CalendarDate weekStart(CalendarDate date) {
        return CalendarUtils.add(date, Calendar.DAY_OF_MONTH, -column(date));
    }

    private int column(CalendarDate date) {
        // getWeekday + 1 is the Calendar day constant, so subtracting weekStart gives the column,
        // and + 7 keeps it non-negative. With weeks starting Monday (2), a Sunday gives (0 + 1 - 2
        // + 7) % 7 = 6, the last column.
        return (date.getWeekday() + 1 - weekStart + 7) % 7;
    }

    /** The shown days: whole weeks around the month, or the week. */
    private List<CalendarDate> cells() {
        CalendarDate start = monthMode ? weekStart(first) : first;
        // Month view shows whole rows: the blank columns before day 1 plus the month's days,
        // rounded up to a multiple of 7. Thirty-one days starting in column 6 give (6 + 31 + 6) /
        // 7 * 7 = 42 cells, six rows; twenty-eight days starting in column 0 give 28 cells, four
        // rows.
        int count = monthMode ? (column(first) + CalendarUtils.daysInMonth(first) + 6) / 7 * 7 : 7;
        List<CalendarDate> cells = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            cells.add(CalendarUtils.add(start, Calendar.DAY_OF_MONTH, i));
        }
        return cells;
    }

    private CalendarDate cellAt(float x, float y) {
        List<CalendarDate> cells = cells();
        // The row comes from y below the bar and the column from x in sevenths of the width.
        int index = (int) ((y - barHeight) / cellHeight) * 7 + (int) (x * 7 / getWidth());
        // The y check is needed because a point just above the grid gives a small negative row,
        // which the int cast truncates to row 0.
        return y < barHeight || index >= cells.size() ? null : cells.get(index);
    }

    private boolean outOfRange(CalendarDate date) {
        return date.getYear() < MIN_YEAR || date.getYear() > MAX_YEAR;
    }

    private boolean intercepted(CalendarDate date) {
        return interceptListener != null && interceptListener.onCalendarIntercept(date);
    }

    private void click(CalendarDate date) {
        if (outOfRange(date)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(date);
            }
        } else if (intercepted(date)) {
            // The intercept listener decides day by day; an intercepted day is reported but not
            // selected, with isClick true here and false for long presses.
            interceptListener.onCalendarInterceptClick(date, true);
        } else {
            select(date, true);
        }
    }

    private void longClick(CalendarDate date) {
        if (outOfRange(date)) {
            longClickListener.onCalendarLongClickOutOfRange(date);
        } else if (intercepted(date)) {
            interceptListener.onCalendarInterceptClick(date, false);
        } else {
            longClickListener.onCalendarLongClick(date);
            // Unless prevented, a long press also selects the day, after the listener has been
            // told.
            if (!preventLongPressedSelect) {
                select(date, true);
            }
        }
    }

    private void select(CalendarDate date, boolean isClick) {
        selected = date;
        // Selecting a neighbouring month's day in month view turns the page to that month, and the
        // row count may change.
        if (monthMode && !sameMonth(date, first)) {
            first = monthStart(date);
            requestLayout();
        }
        invalidate();
        // The month listener is told before the select listener.
        notifyMonth(date);
        if (selectListener != null) {
            selectListener.onCalendarSelect(date, isClick);
        }
    }

    private void page(int direction) {
        // In month view first is always day 1, so adding months stays on day 1; in week view it
        // moves 7 days.
        CalendarDate next = CalendarUtils.add(first, monthMode ? Calendar.MONTH : Calendar.DAY_OF_MONTH, monthMode ? direction : 7 * direction);
        // Checking the page's seventh day as well refuses a week that runs past the range, such as
        // one starting 28 December 2099.
        if (outOfRange(next) || outOfRange(CalendarUtils.add(next, Calendar.DAY_OF_MONTH, 6))) {
            return;
        }
        first = next;
        requestLayout();
        invalidate();
        List<CalendarDate> cells = cells();
        if (!monthMode && weekListener != null) {
            weekListener.onWeekChange(cells);
        }
        // In week view, contains works through CalendarDate.equals, which compares keys.
        boolean holdsToday = monthMode ? sameMonth(today, first) : cells.contains(today);
        if (selectOnPage) {
            // After setDefaultMonthViewSelectDay, a page selects today when it holds today and
            // otherwise its first day, reported as not a click.
            select(holdsToday ? today : first, false);
        } else {
            // Otherwise only the month is reported; in week view that is the month of the week's
            // first day, so a week from 29 January to 4 February reports January.
            notifyMonth(first);
        }
    }

    private static boolean sameMonth(CalendarDate a, CalendarDate b) {
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth();
    }

    private void notifyMonth(CalendarDate date) {
        // Only a change of year or month notifies, so repeated selections within one month stay
        // silent.
        if (!sameMonth(date, notifiedMonth)) {
            notifiedMonth = date;
            if (monthListener != null) {
                monthListener.onMonthChange(date.getYear(), date.getMonth());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width as offered and makes the height the bar plus one cellHeight per row,
        // whatever the height spec's mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barHeight + cells().size() / 7 * cellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / 7f;
        float textSize = 15 * density;
        paint.setTextSize(textSize * 0.85f);
        paint.setColor(otherMonthColor);
        for (int i = 0; i < 7; i++) {
            // Since weekStart is a Calendar constant, weekStart - 1 + i is the WEEK_BAR index for
            // column i. Starting Monday (2), column 0 shows index 1 and column 6 wraps to index 0.
            canvas.drawText(WEEK_BAR.substring((weekStart - 1 + i) % 7, (weekStart + i - 1) % 7 + 1),
                    width * i + width / 2, barHeight * 0.65f, paint);
        }
        // Sizing circles from the smaller cell side keeps them round in wide or tall cells.
        float radius = Math.min(width, cellHeight) * 0.42f;
        List<CalendarDate> cells = cells();
        for (int i = 0; i < cells.size(); i++) {
            CalendarDate date = cells.get(i);
            CalendarDate scheme = schemes.get(date.toString());
            boolean isSelected = date.equals(selected);
            float x = width * (i % 7) + width / 2;
            float y = barHeight + cellHeight * (i / 7) + cellHeight / 2f;
            if (isSelected || scheme != null) {
                // The selection circle covers the mark colour, but a marked day still draws its
                // dot and label on top.
                paint.setColor(isSelected ? selectedThemeColor : scheme.getSchemeColor());
                canvas.drawCircle(x, y, radius, paint);
            }
            if (scheme != null) {
                paint.setColor(isSelected ? selectedTextColor : schemeThemeColor);
                canvas.drawCircle(x, y + radius * 0.62f, 2 * density, paint);
                if (!TextUtils.isEmpty(scheme.getScheme())) {
                    paint.setTextSize(textSize * 0.6f);
                    canvas.drawText(scheme.getScheme(), x + radius * 0.8f, y - radius * 0.6f, paint);
                }
            }
            paint.setTextSize(textSize);
            // Text colour goes by priority: selected, then today, then in-month (every day in week
            // view), then neighbouring month.
            paint.setColor(isSelected ? selectedTextColor : date.equals(today) ? currentDayColor
                    : !monthMode || sameMonth(date, first) ? currentMonthColor : otherMonthColor);
            // Adding a third of the text size lowers the baseline so the digits sit roughly
            // centred on y.
            canvas.drawText(String.valueOf(date.getDay()), x, y + textSize / 3, paint);
        }
    }
}
