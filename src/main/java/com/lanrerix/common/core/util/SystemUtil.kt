/*
 * Finds the current process's name by matching its pid among the running app processes that
 * ActivityManager reports.
 */
package com.lanrerix.common.core.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object SystemUtil {
    /**
     * The name of the process this runs in, or "" when the system does not list it.
     */
    fun getProcessName(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null list and an unmatched pid both give an empty string.
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: ""
    }
}
