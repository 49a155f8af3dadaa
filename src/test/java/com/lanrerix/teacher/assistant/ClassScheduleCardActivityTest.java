/*
 * Drives the class schedule screen against the server's schedule for the logged-in assistant. The
 * screen is a month calendar (CalendarView inside CalendarLayout) above a refreshable list of
 * courses. The tests send synthetic taps, flings, drags and long presses to computed cell
 * positions, then read the header title to see which day is selected. They render the calendar to
 * check course-day markers by pixel colour, and follow a row's buttons into lesson preparation and
 * the classroom. All dates are relative to today, so the helpers choose offsets that land inside
 * the current month. One test also checks CalendarDate's lunar data for fixed dates.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanrerix.calendar.CalendarDate;
import com.lanrerix.calendar.CalendarLayout;
import com.lanrerix.calendar.CalendarUtils;
import com.lanrerix.calendar.CalendarView;
import com.lanrerix.common.BaseApp;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleBean;
import com.lanrerix.teacher.assistant.model.entity.HomeEntity;
import com.lanrerix.teacher.assistant.model.entity.StudentToDayCourseList;
import com.lanrerix.teacher.assistant.ui.activitys.ClassScheduleCardActivity;
import com.lanrerix.teacher.assistant.ui.activitys.ClassroomActivity;
import com.lanrerix.teacher.assistant.ui.activitys.CourseAllActivity;
import com.lanrerix.teacher.assistant.ui.activitys.MainActivity;
import com.lanrerix.teacher.assistant.ui.activitys.PrepareLessonsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes drawing onto a Canvas produce real pixels, which the marker test
 * reads back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassScheduleCardActivityTest extends AppTestSupport {
    /**
     * Set by open, or directly by a test, before any of the helpers that use card or calendar are
     * called.
     */
    private ClassScheduleCardActivity card;
    private CalendarView calendar;

    @Before
    public void login() throws Exception {
        loggedIn(PHONE, PASSWORD);
    }

    private void open(Intent intent) {
        card = Robolectric.buildActivity(ClassScheduleCardActivity.class, intent).setup().get();
        calendar = card.findViewById(R.id.calendar);
        // The list fills only after the schedule request returns. If the server has no courses,
        // this wait fails at its timeout.
        waitUntil(() -> !rows().isEmpty());
    }

    @SuppressWarnings("unchecked")
    private List<CourseScheduleBean.DataBean> rows() {
        RecyclerView list = card.findViewById(R.id.rv_list);
        // Assumes the list's adapter is a BaseQuickAdapter of DataBean and returns that adapter's
        // live data list.
        return ((BaseQuickAdapter<CourseScheduleBean.DataBean, ?>) list.getAdapter()).getData();
    }

    private String title() {
        return ((TextView) card.findViewById(com.lanrerix.common.R.id.middleMainView)).getText().toString();
    }

    private static Calendar day(int offset) {
        // Adding to the day of the month rolls into the next or previous month as needed. For
        // example, the 31st plus 1 becomes the 1st of the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    private static String title(Calendar day) {
        // DAY_OF_WEEK runs from Sunday = 1, so subtracting 1 indexes the weekday characters. For
        // example, a Wednesday (4) gives index 3, which is "三".
        return new SimpleDateFormat("yyyy年M月d日 ").format(day.getTime())
                + "周" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /** The first of these day offsets that lies in this month. */
    private static Calendar pick(int... offsets) {
        // Offsets are tried in the order given, so earlier ones win. For example, if today is the
        // 1st, the offsets -1 to -7 fall in last month and 2 (the 3rd) is returned.
        for (int offset : offsets) {
            Calendar day = day(offset);
            if (day.get(Calendar.MONTH) == day(0).get(Calendar.MONTH)) {
                return day;
            }
        }
        // This is reached only when every offset falls outside the current month.
        throw new AssertionError("no day");
    }

    /** The centre of a day's cell in the month grid; weeks start on Sunday. */
    private float[] cell(Calendar day) {
        // The day is cloned so the caller's Calendar keeps its own date.
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The column of the 1st is DAY_OF_WEEK - 1, and the zero-based cell index adds date - 1 to
        // it. For example, in a month starting on Wednesday (4), the 10th gets 4 + 10 - 2 = 12,
        // which is row 1, column 5.
        int index = first.get(Calendar.DAY_OF_WEEK) + day.get(Calendar.DAY_OF_MONTH) - 2;
        float density = card.getResources().getDisplayMetrics().density;
        // The x value is the column centre across width/7. The y value skips a 30 dp band and then
        // counts 46 dp rows. For index 12 this gives x = 5.5 * width / 7 and y = 30 dp + 1.5 * 46
        // dp = 99 dp.
        return new float[]{(index % 7 + 0.5f) * calendar.getWidth() / 7, 30 * density + (index / 7 + 0.5f) * 46 * density};
    }

    private static void send(View view, int action, float x, float y) {
        // Both the down time and the event time are now, which suits single events that are
        // dispatched immediately.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void touch(int action, float x, float y) {
        send(calendar, action, x, y);
    }

    private void tap(Calendar day) {
        float[] at = cell(day);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
    }

    private void flingLeft() {
        float width = calendar.getWidth();
        touch(MotionEvent.ACTION_DOWN, width * 0.9f, 50);
        // The x fraction steps through 0.7, 0.5, 0.3 and about 0.1 before it drops below zero,
        // giving four moves 10 ms apart. The clock advancing between moves gives the gesture a
        // velocity.
        for (float x = 0.7f; x > 0; x -= 0.2f) {
            idle(10);
            touch(MotionEvent.ACTION_MOVE, width * x, 50);
        }
        touch(MotionEvent.ACTION_UP, width * 0.1f, 50);
    }

    @Test
    public void fromItsHomeTileItSelectsTodayMarksCourseDaysListsTodaysCoursesAndReloads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.rv_home);
        List<HomeEntity> data = ((MainActivity.HomeAdapter) tiles.getAdapter()).getData();
        int position = 0;
        // The tile is found by its name rather than a fixed position. This loop runs off the end
        // of the list if that tile is missing.
        while (!data.get(position).getName().equals("课程表")) {
            position++;
        }
        // This needs the tile's view holder to be laid out. If it is not, the lookup returns null.
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        open(waitForStarted(main));
        assertEquals(title(day(0)), title());
        // Today's list must contain at least one course with the status "已开始".
        assertTrue(rows().stream().anyMatch(row -> "已开始".equals(row.getCourse_status())));

        Bitmap drawn = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(drawn));
        float density = card.getResources().getDisplayMetrics().density;
        // The marker is sampled below the cell centre, at min(cell width, 46 dp) * 0.42 * 0.62.
        // For example, with a 100 px cell and a density of 2, min(100, 92) = 92 and the offset
        // comes to about 24 px.
        float dot = Math.min(calendar.getWidth() / 7f, 46 * density) * 0.42f * 0.62f;
        // These are the offsets the test expects the schedule to have courses on. pick returns the
        // first that is inside this month, so its cell is on the visible grid.
        float[] marked = cell(pick(-1, -2, -3, -4, -5, -6, -7, 2, 3, 5, 7, 9));
        // Not tomorrow: today's course two hours from now falls on it late in the evening.
        float[] free = cell(pick(4, 6, 8, 10, -10, -11, -13, -15, -16));
        // A day with courses must draw the orange marker at that point, while a free day leaves it
        // white.
        assertEquals(Color.parseColor("#FF8C1A"), drawn.getPixel((int) marked[0], (int) (marked[1] + dot)));
        assertEquals(Color.WHITE, drawn.getPixel((int) free[0], (int) (free[1] + dot)));

        SwipeRefreshLayout refresh = card.findViewById(R.id.refreshLayout);
        ((RecyclerView) card.findViewById(R.id.rv_list)).scrollToPosition(0); // the list scrolled to its focused button (no touch mode here)
        idle(100);
        // This fakes a pull on the refresh layout: a touch-down at y = 60, moves in 40 px steps
        // with the clock advancing between them, and a release at 400.
        send(refresh, MotionEvent.ACTION_DOWN, 10, 60);
        for (int y = 80; y < 400; y += 40) {
            idle(10);
            send(refresh, MotionEvent.ACTION_MOVE, 10, y);
        }
        send(refresh, MotionEvent.ACTION_UP, 10, 400);
        assertTrue(refresh.isRefreshing());
        pull(refresh); // the spinner's animation that calls the listener does not run here
        // This waits for the reload request to finish and the spinner to stop.
        waitUntil(() -> !refresh.isRefreshing());
    }

    @Test
    public void selectingADayListsOnlyThatDaysCourses() {
        // With no intent, the screen opens on today, as the home-tile test checks through the
        // title.
        open(null);
        Calendar day = pick(-1, -2, -3, -4, -5, -6, -7, 2, 3, 5, 7, 9);
        tap(day);
        assertEquals(title(day), title());
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // Selecting a day sends a request, so the test waits until exactly one course is listed
        // with a start time on that date.
        waitUntil(() -> rows().size() == 1 && rows().get(0).getStart_time().startsWith(date));
    }

    @Test
    public void anyDayOfTheMonthIsSelectedAndPagingSelectsTheNextMonthsFirstDay() {
        open(null);
        // Every month has these dates. They are tapped in rising order, so each tap moves the
        // selection to a new cell.
        for (int date : new int[]{1, 3, 6, 11, 12, 15, 20, 26}) {
            Calendar day = day(0);
            day.set(Calendar.DAY_OF_MONTH, date);
            tap(day);
            assertEquals(title(day), title());
        }
        // Paging to the next month is expected to select that month's 1st day.
        flingLeft();
        Calendar next = day(0);
        // Setting the 1st before adding a month keeps the date in range, where starting from the
        // 31st would be clamped.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(title(next), title());
    }

    @Test
    public void theSwitchAndDragsShrinkToTheWeekWhereFlingingPagesByWeeksAndExpandBack() {
        open(null);
        CalendarLayout layout = card.findViewById(R.id.r_calendar);
        ImageView switchView = card.findViewById(R.id.scroll_switch);
        // The full month height is recorded before collapsing, for the check after the calendar
        // expands again.
        int monthHeight = calendar.getHeight();
        switchView.performClick();
        // The collapse runs on the main looper, so the clock is advanced before the state is read.
        idle(100);
        assertFalse(layout.isExpand());
        assertEquals(R.drawable.ic_calendar_switch, shadowOf(switchView.getDrawable()).getCreatedFromResId());
        float density = card.getResources().getDisplayMetrics().density;
        // Collapsed, the height is one 30 dp band plus one 46 dp row, each truncated to an int
        // separately. For example, at a density of 1.5 this is 45 + 69 = 114.
        assertEquals((int) (30 * density) + (int) (46 * density), calendar.getHeight());
        flingLeft();
        // Collapsed, a fling pages by a week and selects the next Sunday, 8 - DAY_OF_WEEK days
        // ahead. For example, from a Wednesday (4) that is 4 days, and from a Sunday (1) it is 7
        // days.
        Calendar nextSunday = day(7 - day(0).get(Calendar.DAY_OF_WEEK) + 1);
        assertEquals(title(nextSunday), title());
        switchView.performClick();
        idle(100);
        assertTrue(layout.isExpand());
        assertEquals(R.drawable.ic_calendar_switch_up, shadowOf(switchView.getDrawable()).getCreatedFromResId());
        // Only more than half the original height is required after expanding.
        assertTrue(calendar.getHeight() > monthHeight / 2);
        // A drag up from y = 100 to y = 40 collapses the calendar. The later drag down from 50 to
        // 150, made after the list is scrolled back to its top, expands it again.
        drag(layout, 100, 40);
        assertFalse(layout.isExpand());
        ((RecyclerView) card.findViewById(R.id.rv_list)).scrollToPosition(0);
        idle(100);
        drag(layout, 50, 150);
        assertTrue(layout.isExpand());
    }

    private static void drag(View view, float fromY, float toY) {
        // The touch-down, one move and the release are sent with no idling between them.
        send(view, MotionEvent.ACTION_DOWN, 100, fromY);
        send(view, MotionEvent.ACTION_MOVE, 100, toY);
        send(view, MotionEvent.ACTION_UP, 100, toY);
    }

    @Test
    public void longPressingADayDescribesItWithoutSelectingIt() {
        open(null);
        // The offsets leave out 0, so the pressed day is never today and the unchanged title shows
        // that nothing was selected.
        Calendar day = pick(-1, -2, -3, -4, -5, -6, -7, 1, 2, 3, 4, 5);
        float[] at = cell(day);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Advancing past the long-press timeout lets the long-press check posted at the touch-down
        // run before the release arrives.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        String text = ShadowToast.getTextOfLatestToast();
        // Calendar.MONTH counts from zero, so 1 is added to get the month number the toast shows.
        assertTrue(text, text.startsWith("长按不选择日期\n新历" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日 \n 农历"));
        assertTrue(text, text.contains("节气：") && text.contains("是否闰月："));
        assertEquals(title(day(0)), title());
    }

    @Test
    public void knownDatesGetTheirLunarDateFestivalsSolarTermAndLeapMonth() {
        // CalendarDate takes months counted from 1, unlike java.util.Calendar.
        CalendarDate midAutumn = date(2022, 9, 10);
        assertEquals("2022/8/15", midAutumn.getLunar().getYear() + "/" + midAutumn.getLunar().getMonth() + "/" + midAutumn.getLunar().getDay());
        assertEquals("中秋节", midAutumn.getTraditionalFestival());
        assertEquals("教师节", midAutumn.getGregorianFestival());
        assertEquals("", midAutumn.getSolarTerm());
        assertEquals(0, midAutumn.getLeapMonth());
        assertEquals("除夕", date(2024, 2, 9).getTraditionalFestival());
        assertEquals("春节", date(2024, 2, 10).getTraditionalFestival());
        assertEquals("母亲节", date(2024, 5, 12).getGregorianFestival());
        assertEquals("清明", date(2024, 4, 4).getSolarTerm());
        assertEquals("", date(2024, 4, 3).getSolarTerm());
        assertEquals("冬至", date(2020, 12, 21).getSolarTerm());
        assertEquals("立春", date(2023, 2, 4).getSolarTerm());
        assertEquals(4, date(2020, 6, 2).getLeapMonth());
        assertEquals("", date(2020, 6, 2).getTraditionalFestival());
        assertEquals("庚子", CalendarUtils.formatLunarYear(2020));
    }

    private static CalendarDate date(int year, int month, int day) {
        CalendarDate date = new CalendarDate();
        date.setYear(year);
        date.setMonth(month);
        date.setDay(day);
        return date;
    }

    @Test
    public void selectingADayAfterTheScheduleFailedToLoadListsNoCourseAndDoesNotCrash() {
        // The id is set before the activity is built, so the screen's first request already uses
        // it.
        BaseApp.spUtils.putString("id", "99999"); // an assistant the server does not know: the schedule request fails
        card = Robolectric.buildActivity(ClassScheduleCardActivity.class).setup().get();
        calendar = card.findViewById(R.id.calendar);
        SwipeRefreshLayout refresh = card.findViewById(R.id.refreshLayout);
        // This waits until the failed first load has finished, so only what the tap causes is
        // observed after it.
        waitUntil(() -> !refresh.isRefreshing());
        Throwable[] crash = new Throwable[1];
        boolean[] listed = new boolean[1];
        ((RecyclerView) card.findViewById(R.id.rv_list)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listed[0] = true;
            }
        });
        // The default handler is replaced so any uncaught exception is recorded in crash. The
        // finally block puts the original back for the tests that follow.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // This taps yesterday or tomorrow, whichever lies in this month.
            tap(pick(-1, 1));
            // The wait ends on whichever comes first: a recorded exception or a list change.
            waitUntil(() -> crash[0] != null || listed[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // The failure message carries the exception's text.
        assertNull(String.valueOf(crash[0]), crash[0]);
        assertTrue(rows().isEmpty());
    }

    @Test
    public void allCoursesListsEveryCourseOfTheTeacher() {
        open(null);
        card.findViewById(com.lanrerix.common.R.id.rightMainView).performClick();
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals(CourseAllActivity.class.getName(), intent.getComponent().getClassName());
        CourseAllActivity all = Robolectric.buildActivity(CourseAllActivity.class, intent).setup().get();
        RecyclerView list = all.findViewById(R.id.rv_list);
        // The full course list of the teacher is expected to hold 39 entries.
        waitUntil(() -> list.getAdapter().getItemCount() == 39);
        assertEquals("全部课程", ((TextView) all.findViewById(com.lanrerix.common.R.id.middleMainView)).getText().toString());
    }

    @Test
    public void aCardPreparesTheLessonWithItsCourseAndEntersABegunClass() {
        open(null);
        RecyclerView list = card.findViewById(R.id.rv_list);
        int begun = 0;
        // This finds the first course with the status "已开始". It throws if no such course is
        // listed.
        while (!"已开始".equals(rows().get(begun).getCourse_status())) {
            begun++;
        }
        // The index is copied into a final local because the lambda cannot capture begun, which
        // the loop changes.
        int position = begun;
        CourseScheduleBean.DataBean course = rows().get(begun);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(begun).itemView;
        row.findViewById(R.id.tv_bk).performClick();
        Intent prepare = shadowOf(card).getNextStartedActivity();
        assertEquals(PrepareLessonsActivity.class.getName(), prepare.getComponent().getClassName());
        // The extras are written to a Parcel and read back, as an actual start would do. The test
        // class loader lets the WaitCourse parcelable be recreated.
        Parcel parcel = Parcel.obtain();
        prepare.getExtras().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle extras = parcel.readBundle(getClass().getClassLoader());
        StudentToDayCourseList.Data.WaitCourse sent = extras.getParcelable("courseSchedule");
        // The id is an Integer on the row and an int on the sent course, hence intValue.
        assertEquals(course.getId().intValue(), sent.getId());
        assertEquals(course.getStart_time(), sent.getStart_time());
        assertEquals(course.getStudent_name(), sent.getStudent_name());
        assertEquals(course.getStudent_id(), sent.getStudent_id());
        // The test expects the enter button to be visible on a course that has begun.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_enter).getVisibility());
        row.findViewById(R.id.tv_enter).performClick();
        Intent enter = shadowOf(card).getNextStartedActivity();
        assertEquals(ClassroomActivity.class.getName(), enter.getComponent().getClassName());
        assertNotNull(enter.getParcelableExtra("CourseSchedule"));
    }
}
