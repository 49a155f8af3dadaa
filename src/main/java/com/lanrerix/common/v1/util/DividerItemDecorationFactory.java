/*
 * Builds a RecyclerView DividerItemDecoration whose drawable is a plain colour rectangle, so rows
 * get a line without any drawable resource.
 */
package com.lanrerix.common.v1.util;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between the rows of a vertical list.
 */
public final class DividerItemDecorationFactory {

    private DividerItemDecorationFactory() {
    }

    /**
     * A line of the given height (pixels) and colour under each row; inset is its left and right
     * margin in pixels, -1 for none.
     */
    public static DividerItemDecoration create(RecyclerView list, int inset, int height, int color) {
        DividerItemDecoration divider = new DividerItemDecoration(list.getContext(), DividerItemDecoration.VERTICAL);
        GradientDrawable line = new GradientDrawable();
        line.setColor(color);
        // A width of 0 lets the decoration stretch the line across the row, so only the height
        // sets its thickness.
        line.setSize(0, height);
        // Any inset of 0 or less, not only -1, draws the line edge to edge.
        divider.setDrawable(inset > 0 ? new InsetDrawable(line, inset, 0, inset, 0) : line);
        return divider;
    }
}
