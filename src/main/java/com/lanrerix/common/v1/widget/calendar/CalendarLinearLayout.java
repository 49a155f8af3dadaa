/*
 * Overrides canScrollVertically to answer for its children: true as soon as any child can scroll
 * in that direction, and false with no children or when all of them are at that edge. direction
 * follows the View convention, negative for up and positive for down.
 */
package com.lanrerix.common.v1.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The content under a CalendarLayout: it counts as scrollable while one of its children (the
 * list) can scroll, so the calendar expands only once the list is back at its top.
 */
public class CalendarLinearLayout extends LinearLayout {

    public CalendarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }
}
