/*
 * Wraps Android's CountDownTimer, converting seconds to milliseconds and back. The seconds passed
 * to tick are truncated, so 2.9 s left is reported as 2.
 */
package com.lanrerix.common.v1.utils

import android.os.CountDownTimer

/** Counts down [total] seconds, calling [tick] each [interval] seconds with the seconds left and [finish] at the end. */
class DownTimer(total: Long, interval: Long, private val tick: (Long) -> Unit, private val finish: () -> Unit) {
    private val timer = object : CountDownTimer(total * 1000, interval * 1000) {
        override fun onTick(millisUntilFinished: Long) = tick(millisUntilFinished / 1000)
        override fun onFinish() = finish()
    }

    fun start() {
        timer.start()
    }

    fun cancel() {
        timer.cancel()
    }
}
