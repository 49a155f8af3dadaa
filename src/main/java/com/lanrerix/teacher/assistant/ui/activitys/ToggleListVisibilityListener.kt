package com.lanrerix.teacher.assistant.ui.activitys

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanrerix.teacher.assistant.R
import kotlin.jvm.internal.Ref

internal class ToggleListVisibilityListener(
    private val recyclerRef: Ref.ObjectRef<RecyclerView?>,
    private val arrowView: ImageView
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (recyclerRef.element!!.visibility == View.VISIBLE) {
            recyclerRef.element!!.visibility = View.GONE
            arrowView.setImageResource(R.drawable.icon_arrow_down)
        } else {
            recyclerRef.element!!.visibility = View.VISIBLE
            arrowView.setImageResource(R.drawable.icon_arrow_up)
        }
    }
}
