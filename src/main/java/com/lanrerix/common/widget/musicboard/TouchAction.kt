/*
 * Maps the MotionEvent down, move and up codes to the stroke phases BEGAN, MOVE and END, each with
 * a status text equal to its name.
 */
package com.lanrerix.common.widget.musicboard

import android.view.MotionEvent

enum class TouchAction(private val action: Int, private val status: String) {
    BEGAN(MotionEvent.ACTION_DOWN, "BEGAN"),
    MOVE(MotionEvent.ACTION_MOVE, "MOVE"),
    END(MotionEvent.ACTION_UP, "END");

    fun getAction(): Int = this.action
    fun getStatus(): String = this.status

    companion object {
        /**
         * Any other code, such as ACTION_CANCEL, is treated as END.
         */
        fun fromValue(action: Int): TouchAction {
            return when (action) {
                MotionEvent.ACTION_DOWN -> BEGAN
                MotionEvent.ACTION_UP -> END
                MotionEvent.ACTION_MOVE -> MOVE
                else -> END
            }
        }
    }
}
