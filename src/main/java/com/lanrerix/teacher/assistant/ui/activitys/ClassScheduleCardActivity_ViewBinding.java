/*
 * Butter Knife binding for ClassScheduleCardActivity. The constructor finds the refresh layout,
 * calendar layout, calendar view, content layout, scroll switch and course list by id in the given
 * root, which defaults to the window's decor view. It stores each one in the matching activity
 * field. Every lookup throws if the id is missing or the view has another type, so the layout must
 * contain all six views. unbind sets the same six fields to null and drops the target, so calling
 * it a second time throws.
 */
package com.lanrerix.teacher.assistant.ui.activitys;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrerix.calendar.CalendarLayout;
import com.lanrerix.calendar.CalendarView;
import com.lanrerix.common.v1.widget.calendar.CalendarLinearLayout;
import com.lanrerix.teacher.assistant.R;

public class ClassScheduleCardActivity_ViewBinding implements Unbinder {
  private ClassScheduleCardActivity target;

  @UiThread
  public ClassScheduleCardActivity_ViewBinding(ClassScheduleCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassScheduleCardActivity_ViewBinding(ClassScheduleCardActivity target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // The ids do not match the field names here (r_calendar goes to mCalendarLayout, calendar goes
    // to mCalendar). Renaming an id means changing it both here and in the @BindView annotations.
    target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.r_calendar, "field 'mCalendarLayout'", CalendarLayout.class);
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'mCalendar'", CalendarView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", CalendarLinearLayout.class);
    target.mScrollSwitch = Utils.findRequiredViewAsType(source, R.id.scroll_switch, "field 'mScrollSwitch'", ImageView.class);
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassScheduleCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes unbind usable only once.
    this.target = null;

    target.refreshLayout = null;
    target.mCalendarLayout = null;
    target.mCalendar = null;
    target.ll_content = null;
    target.mScrollSwitch = null;
    target.rv_list = null;
  }
}
