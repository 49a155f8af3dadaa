package com.lanrerix.common.widget.musicboard

enum class TouchAction(private val action: Int, private val status: String) {
    BEGAN(0, "BEGAN"),
    MOVE(2, "MOVE"),
    END(1, "END");

    fun getAction(): Int = this.action
    fun getStatus(): String = this.status

    companion object {
        /**
         * 0, 1 and 2 match MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE. Any other code
         * becomes END.
         */
        fun fromValue(action: Int): TouchAction {
            return when (action) {
                0 -> BEGAN
                1 -> END
                2 -> MOVE
                else -> END
            }
        }
    }
}
