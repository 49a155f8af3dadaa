/*
 * Shows an assistant teacher's courses on a calendar. One request fetches all of the logged-in
 * user's courses, the days that have courses are marked on the calendar, and the list shows the
 * courses of the selected day. loadSchedules fills courseSchedules, and markSchemeDates then marks
 * the days on a worker thread and loads the selected day's list. Each date selection filters that
 * same cache again without a new request. The head title shows the selected date and weekday; the
 * right button opens CourseAllActivity and the left one closes the page. Each row can open lesson
 * preparation or, for a started course, the classroom.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanrerix.calendar.CalendarDate;
import com.lanrerix.calendar.CalendarLayout;
import com.lanrerix.calendar.CalendarUtils;
import com.lanrerix.calendar.CalendarView;
import com.lanrerix.common.network.RequestBodies;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.core.util.LogUtils;
import com.lanrerix.common.utils.ResourceStrings;
import com.lanrerix.common.utils.TraceLogger;
import com.lanrerix.common.v1.base.component.HeadComponent;
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader;
import com.lanrerix.common.v1.widget.calendar.CalendarLinearLayout;
import com.lanrerix.teacher.assistant.R;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleBean;
import com.lanrerix.teacher.assistant.model.entity.StudentToDayCourseList;
import com.lanrerix.teacher.assistant.network.ServiceFactory;
import com.lanrerix.teacher.assistant.ui.base.BaseAuthV1Activity;

import com.annimon.stream.Stream;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历表
 */
public class ClassScheduleCardActivity extends BaseAuthV1Activity implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarInterceptListener,
        CalendarView.OnWeekChangeListener,
        CalendarView.OnCalendarLongClickListener,
        CalendarView.OnViewChangeListener {

    TextView textView;
    View view;
    @BindView(R.id.ll_content)
    CalendarLinearLayout ll_content;
    @BindView(R.id.calendar)
    CalendarView mCalendar;
    @BindView(R.id.r_calendar)
    CalendarLayout mCalendarLayout;
    @BindView(R.id.scroll_switch)
    ImageView mScrollSwitch;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    private ClassScheduleCardAdapter scheduleAdapter;
    /**
     * Full course list from the last successful request. onSuccess replaces it as a whole, and
     * worker threads read it when filtering by day.
     */
    private List<CourseScheduleBean.DataBean> courseSchedules = new ArrayList<>();


    @Override
    protected void initListener() {
        super.initListener();
        // A pull fetches the whole list again and marks the calendar again, rather than reloading
        // only the selected day.
        refreshLayout.setOnRefreshListener(() -> {
            loadSchedules();
        });

        // The icon is swapped to match whichever state the calendar layout has just moved to.
        mScrollSwitch.setOnClickListener(v -> {
            if (!mCalendarLayout.isExpand()) {
                mCalendarLayout.expand();
                mScrollSwitch.setImageResource(R.drawable.ic_calendar_switch_up);
            } else {
                mCalendarLayout.shrink();
                mScrollSwitch.setImageResource(R.drawable.ic_calendar_switch);
            }
        });

        mCalendar.setOnCalendarSelectListener(this);
        mCalendar.setOnMonthChangeListener(this);
        mCalendar.setOnCalendarLongClickListener(this, true);
        mCalendar.setOnWeekChangeListener(this);
        mCalendar.setOnViewChangeListener(this);
        mCalendar.setOnCalendarInterceptListener(this);
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        // The spinner keeps running until the first request's onFinish stops it.
        refreshLayout.setRefreshing(true);
        scheduleAdapter = new ClassScheduleCardAdapter();
        scheduleAdapter.setAnimationEnable(true);
        rv_list.setAdapter(scheduleAdapter);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        scheduleAdapter.setEmptyView(R.layout.include_layout_course_empty);

        final CalendarDate calendarDate = mCalendar.getSelectedCalendar();

        final String[] chineseDayStringArray = getResources().getStringArray(R.array.chinese_week_string_array);
        String todayWeek = "";
        for (int index = 0; index < chineseDayStringArray.length; index++) {
            // The weekday serves as an index into the string array, so weekday 0 picks the first
            // entry. A value outside the array leaves the weekday text empty.
            if (index == calendarDate.getWeekday()) {
                todayWeek = chineseDayStringArray[index];
                break;
            }
        }

        mHeadViewHelper.setTitle(calendarDate.getYear() + "年" + calendarDate.getMonth() + "月" + calendarDate.getDay() + "日 " + todayWeek);
        mHeadViewHelper.setRightVisible(true);
        mHeadViewHelper.setLeftVisible(true);
        mHeadViewHelper.setRightText("全部课程");

        mCalendar.setDefaultMonthViewSelectDay();

        // This request later fills the list for the selected day, through markSchemeDates.
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_schedule_card;
    }

    @Override
    protected int needCustomHeadRightLayout() {
        return R.layout.head_right_textview;
    }

    protected void refreshData() {
        loadSchedules();
    }

    /**
     * Parses both strings with TimeUtils.string2Date and compares them as yyyyMMdd, so the time of
     * day is ignored: "2020-10-21 09:30:00" matches "2020-10-21 00:00:00". Each call gets its own
     * SimpleDateFormat, which is not thread-safe, because this runs on worker threads.
     */
    private boolean isSameDay(String firstTime,String secondTime){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date firstDate= TimeUtils.string2Date(firstTime);
        Date secondDate= TimeUtils.string2Date(secondTime);
        return dateFormat.format(firstDate).equals(dateFormat.format(secondDate));
    }

    /**
     * Builds the long-press text from the solar and lunar month and day. Empty festivals and solar
     * terms show as "无". A leap month of 0 shows "否"; any other value n shows as "闰n月", so 4 gives
     * "闰4月".
     */
    private static String buildDateDescription(CalendarDate calendar) {
        return String.format("新历%s \n 农历%s \n 公历节日：%s \n 农历节日：%s \n 节气：%s \n 是否闰月：%s",
                calendar.getMonth() + "月" + calendar.getDay() + "日",
                calendar.getLunar().getMonth() + "月" + calendar.getLunar().getDay() + "日",
                TextUtils.isEmpty(calendar.getGregorianFestival()) ? "无" : calendar.getGregorianFestival(),
                TextUtils.isEmpty(calendar.getTraditionalFestival()) ? "无" : calendar.getTraditionalFestival(),
                TextUtils.isEmpty(calendar.getSolarTerm()) ? "无" : calendar.getSolarTerm(),
                calendar.getLeapMonth() == 0 ? "否" : String.format("闰%s月", calendar.getLeapMonth())
        );
    }

    /**
     * Asks the server for every course of the current user. bindToLifecycle ties the subscription
     * to the activity's lifecycle.
     */
    private void loadSchedules() {
        Map<String, Object> params = new HashMap<>();
        TraceLogger.INSTANCE.logDebug(UserSession.getUserId());
        params.put("assistantTeacherId", UserSession.getUserId());

        ServiceFactory.createCourseApiForServer(true)
                .getAssistantTeacherCourseList(RequestBodies.toRequestBody(params))
                .compose(bindToLifecycle())
                .compose(RxUtils.applyNetworkTransform())
                .subscribe(new BaseObserver<CourseScheduleBean>() {
                    @Override
                    public void onSuccess(CourseScheduleBean courseScheduleBean) {
                        // The cache is replaced first, so the day filter that markSchemeDates
                        // starts afterwards sees the new data.
                        courseSchedules = courseScheduleBean.getData();
                        markSchemeDates(courseSchedules);
                    }

                    @Override
                    public void onFinish(boolean hasError) {
                        super.onFinish(hasError);
                        // Stops the spinner, whether it was started in initView or by a pull.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Builds a calendar marker for one date with a light grey scheme colour and the given scheme
     * text.
     */
    private CalendarDate createSchemeCalendar(int year, int month, int day, String schemeConteng) {
        CalendarDate calendar = new CalendarDate();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(Color.parseColor("#F6F6F6"));
        calendar.setScheme(schemeConteng);
        return calendar;
    }

    private void markSchemeDates(List<CourseScheduleBean.DataBean> courseSchedules) {
        new Thread() {
            @Override
            public void run() {
                Map<String, CalendarDate> map = new HashMap<>();
                Stream.of(courseSchedules)
                        .forEachIndexed((index, courseScheduleBean) -> {
                            // Entries are keyed by the start day as yyyyMMdd, so several courses
                            // on one day collapse into one marker.
                            map.put(new SimpleDateFormat("yyyyMMdd").format(TimeUtils.string2Date(courseScheduleBean.getStart_time())), createSchemeCalendar(2020, 10, 21, ""));
                        });

                // The calendar is updated on the UI thread, and the selected day is filtered after
                // that. The first list therefore appears only once the request has returned.
                runOnUiThread(() -> {
                    mCalendar.setSchemeDate(map);
                    final CalendarDate calendarDate = mCalendar.getSelectedCalendar();
                    // %d does not pad, so 5 March 2020 becomes "2020-3-5 00:00:00". isSameDay
                    // compares only the day part.
                    loadDaySchedules(String.format("%d-%d-%d 00:00:00", calendarDate.getYear(),
                            calendarDate.getMonth(),
                            calendarDate.getDay()));
                });
            }
        }.start();
    }

    /**
     * Filters the cached courseSchedules on a worker thread, keeping courses that start on the
     * same day as time. Until loadSchedules has filled the cache, it is empty and no course matches.
     * The result replaces the adapter list, and the list scrolls back to the top.
     */
    private void loadDaySchedules(String time) {
        new Thread() {
            @Override
            public void run() {
                final List<CourseScheduleBean.DataBean> list =
                        Stream.of(courseSchedules)
                                .filter(scheduleBean -> isSameDay(scheduleBean.getStart_time(),time))
                                .toList();
                // Both the adapter and the RecyclerView are touched only from the UI thread.
                runOnUiThread(() -> {
                    scheduleAdapter.setList(list);
                    rv_list.smoothScrollToPosition(0);
                });
            }
        }.start();
    }

    @Override
    public void onCalendarOutOfRange(CalendarDate calendar) {
        showToast(String.format("%s : OutOfRange", calendar));
    }

    @Override
    public void onCalendarSelect(CalendarDate calendar, boolean isClick) {
        LogUtils.debug("onDateSelected", "  -- " + calendar.getYear() +
                "  --  " + calendar.getMonth() +
                "  -- " + calendar.getDay() +
                "  --  " + isClick + "  --   " + calendar.getWeekOfYear());

        LogUtils.debug("onDateSelected", "  " + mCalendar.getSelectedCalendar().getWeekOfYear()
                + "  --  " + mCalendar.getSelectedCalendar().getWeekOfMonth());

        LogUtils.debug("干支年纪 ： ", " -- " + CalendarUtils.formatLunarYear(calendar.getLunar().getYear()));

        String week = "";
        final String[] chineseDayStringArray = getResources().getStringArray(R.array.chinese_week_string_array);
        for (int index = 0; index < chineseDayStringArray.length; index++) {
            if (index == calendar.getWeekday()) {
                week = chineseDayStringArray[index];
                break;
            }
        }
        mHeadViewHelper.setTitle(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日 " + week);

        loadDaySchedules(String.format("%d-%d-%d 00:00:00", calendar.getYear(),
                calendar.getMonth(),
                calendar.getDay()));
    }

    @Override
    public void onCalendarLongClick(CalendarDate calendar) {
        // A long press does not select the date; it only shows the date description.
        showToast("长按不选择日期" + "\n" + buildDateDescription(calendar));
    }

    @Override
    public void onCalendarLongClickOutOfRange(CalendarDate calendar) {
        showToast(String.format("%s : LongClickOutOfRange", calendar));
    }

    @Override
    public void onMonthChange(int year, int month) {
        LogUtils.debug("onMonthChange", "  -- " + year + "  --  " + month);

    }

    @Override
    public void onCalendarInterceptClick(CalendarDate calendar, boolean isClick) {
        showToast(calendar.toString() + "拦截不可点击");
    }

    @Override
    public boolean onCalendarIntercept(CalendarDate calendar) {
        // No day is blocked: every day's courses can be viewed.
        return false;
    }

    @Override
    public void onViewChange(boolean isMonthView) {
    }

    @Override
    public void onWeekChange(List<CalendarDate> weekCalendars) {
        for (CalendarDate calendar : weekCalendars) {
            LogUtils.debug("onWeekChange", calendar.toString());
        }
    }

    @Override
    public void onHeadClick(HeadComponent.HeadButton headButton, View view) {
        switch (headButton) {
            case LEFT:
                finish();
                break;
            case RIGHT:
                // Passes this page's launch bundle on to CourseAllActivity unchanged.
                goToPage(CourseAllActivity.class, getData, false);
                break;
            default:
                break;
        }
    }

    /**
     * Starts empty. loadDaySchedules replaces its rows through setList, and the empty view set in
     * initView shows on days without courses.
     */
    public class ClassScheduleCardAdapter extends BaseQuickAdapter<CourseScheduleBean.DataBean, BaseViewHolder> {

        public ClassScheduleCardAdapter() {
            super(R.layout.item_class_schedule_card, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, CourseScheduleBean.DataBean scheduleBean) {
            holder.setText(R.id.tv_student, "学生：" + scheduleBean.getStudent_name());
            holder.setText(R.id.tv_teacher, "主教老师：" + scheduleBean.getMajor_teacher_name());

            GlideImageLoader
                    .with(getContext())
                    .load(scheduleBean.getStudent_img())
                    .placeholder(R.drawable.ic_teacher_demo)
                    .error(R.drawable.ic_teacher_demo)
                    .circleCrop()
                    .into((ImageView) holder.getView(R.id.iv_icon));

            // A null length shows as 0. Length 45 with type 1 shows "45分钟固定课", and any other
            // type shows "临时课".
            holder.setText(R.id.tv_course, (scheduleBean.getCourse_length() == null ? "0" : scheduleBean.getCourse_length()) + "分钟" + (scheduleBean.getCourse_type() == 1 ? "固定课" : "临时课"));
            // The first ten characters of the start time are its date part: "2020-10-21 09:30:00"
            // gives "2020-10-21". The start time must be at least ten characters long.
            holder.setText(R.id.tv_time, scheduleBean.getStart_time().substring(0, 10) + "  " + scheduleBean.getPeriod_time());

            holder.setText(R.id.tv_status, scheduleBean.getCourse_status());

            //备课
            holder.getView(R.id.tv_bk).setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // Copies the row into a WaitCourse parcel for PrepareLessonsActivity. intValue
                // keeps only the low 32 bits of the id.
                bundle.putParcelable("courseSchedule", new StudentToDayCourseList.Data.WaitCourse(scheduleBean.getId().intValue(),
                        scheduleBean.getCourse_length(), scheduleBean.getCourse_type(), scheduleBean.getStart_time(),
                        scheduleBean.getPeriod_time(), scheduleBean.getStudent_img(), scheduleBean.getStudent_name(),
                        scheduleBean.getStudent_sex(), scheduleBean.getStudent_age(), scheduleBean.getStudent_id()));
                goToPage(PrepareLessonsActivity.class, bundle, false);
            });

            TextView tv_enter = holder.getView(R.id.tv_enter);
            // The status text from the server is compared with string resources. Enter is shown
            // only for the already_begin text, and preparation is hidden only for the
            // already_finish text.
            tv_enter.setVisibility(ResourceStrings.INSTANCE.getStringById(R.string.already_begin).equals(scheduleBean.getCourse_status()) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.tv_bk).setVisibility(ResourceStrings.INSTANCE.getStringById(R.string.already_finish).equals(scheduleBean.getCourse_status()) ? View.GONE : View.VISIBLE);

            //开始上课
            tv_enter.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // ClassroomActivity receives the whole DataBean under the key "CourseSchedule".
                bundle.putParcelable("CourseSchedule", scheduleBean);
                goToPage(ClassroomActivity.class, bundle, false);
            });

        }
    }
}
