/*
 * Switches its CalendarView between month and week by intercepting vertical drags before the
 * children get them. It also tells a pull-to-refresh parent, through canScrollVertically, when
 * that parent may act. onFinishInflate must run first: it finds the content view by the id
 * attribute and the CalendarView among the direct children, and every later call reads both. The
 * mode itself lives only in the CalendarView; this layout keeps just the down point of the current
 * gesture.
 */
package com.lanrerix.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lanrerix.common.R;

/**
 * Holds a CalendarView above its content view: expanded the calendar shows the month, shrunk the
 * week. Dragging up shrinks it; dragging down, with the content at its top, expands it.
 */
public class CalendarLayout extends LinearLayout {
    private final int contentId;
    private final boolean startShrunk;
    private final int touchSlop;
    private CalendarView calendarView;
    private View content;
    private float downX;
    private float downY;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarLayout);
        contentId = a.getResourceId(R.styleable.CalendarLayout_calendar_content_view_id, 0);
        // An attribute value of 1 starts shrunk; any other value, or no value, starts expanded.
        startShrunk = a.getInt(R.styleable.CalendarLayout_default_status, 0) == 1;
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // lets a SwipeRefreshLayout above honour requestDisallowInterceptTouchEvent
        setNestedScrollingEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(contentId);
        // Only direct children are checked, and with several CalendarViews the last one wins.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) {
                calendarView = (CalendarView) getChildAt(i);
            }
        }
        if (startShrunk) {
            shrink();
        }
    }

    public boolean isExpand() {
        return calendarView.isMonthMode();
    }

    public void expand() {
        calendarView.setMonthMode(true);
    }

    public void shrink() {
        calendarView.setMonthMode(false);
    }

    /** Shrunk, or with the content scrolled down, the layout itself can still scroll up (for a pull-to-refresh parent). */
    @Override
    public boolean canScrollVertically(int direction) {
        // && binds before ||, so for an upward check (negative direction) this is true when shrunk
        // or when the content is off its top. A parent waiting for false can therefore refresh
        // only while expanded with the content at its top; other directions fall through to
        // LinearLayout.
        return direction < 0 && (!isExpand() || content.canScrollVertically(direction)) || super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            // A drag counts once it passes the slop and is more vertical than horizontal. Upward
            // needs month mode; downward needs week mode and the content at its top. With a 16 px
            // slop, moving 30 px up and 5 px sideways while expanded shrinks.
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(event.getX() - downX)
                    && (dy < 0 ? isExpand() : !isExpand() && !content.canScrollVertically(-1))) {
                if (dy < 0) {
                    shrink();
                } else {
                    expand();
                }
                // The parent is kept out of this gesture, and returning true takes the rest of the
                // gesture from the children.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes whatever reaches the layout, including the rest of an intercepted gesture.
        return true;
    }
}
