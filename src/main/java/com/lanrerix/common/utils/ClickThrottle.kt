/*
 * Allows a tap only if 1000 ms have passed since the previous call; every call, allowed or not,
 * resets the stamp.
 */
package com.lanrerix.common.utils

//1、防止双击事件
object ClickThrottle {
    private var lastClickTime: Long = 0L
    private const val CLICK_INTERVAL_MS = 1000

    //1、当前时间与上一次点击事件间隔1秒
    fun isClickAllowed(): Boolean {
        var allowed = false
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= CLICK_INTERVAL_MS) {
            allowed = true
        }
        lastClickTime = now
        return allowed
    }
}
