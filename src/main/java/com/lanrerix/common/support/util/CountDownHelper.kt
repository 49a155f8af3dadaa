/*
 * Drives a resend countdown. start disables the view and runs a CountDownTimer that ticks every
 * second and writes the seconds left; when it finishes, the timer restores the text and enables
 * the view.
 */
package com.lanrerix.common.support.util

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts a resend button down from 60 s: it is disabled and shows the seconds left, then shows
 * [finishText] and is enabled again.
 */
class CountDownHelper(private val view: TextView, private val finishText: String, seconds: Int = 60) {
    private val timer = object : CountDownTimer(seconds * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // Rounds up so the first tick shows the full count: 59,400 ms left gives (59,400 +
            // 999) / 1000 = 60, shown as 60s.
            view.text = "${(millisUntilFinished + 999) / 1000}s"
        }

        override fun onFinish() {
            view.text = finishText
            view.isEnabled = true
        }
    }

    fun start() {
        view.isEnabled = false
        timer.start()
    }
}
