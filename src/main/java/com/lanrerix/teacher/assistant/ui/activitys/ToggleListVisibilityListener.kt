/*
 * On click, toggles a RecyclerView between visible and gone and keeps the arrow icon in step: up
 * while the list shows, down while it is hidden.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanrerix.teacher.assistant.R

internal class ToggleListVisibilityListener(
    private val recyclerView: RecyclerView,
    private val arrowView: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // An INVISIBLE list counts as hidden here, so a click makes it visible.
        if (recyclerView.visibility == View.VISIBLE) {
            recyclerView.visibility = View.GONE
            arrowView.setImageResource(R.drawable.icon_arrow_down)
        } else {
            recyclerView.visibility = View.VISIBLE
            arrowView.setImageResource(R.drawable.icon_arrow_up)
        }
    }
}
