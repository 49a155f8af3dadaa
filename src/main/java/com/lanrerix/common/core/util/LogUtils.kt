/*
 * Gates logcat output on a flag that init sets from the app's debuggable flag. Until init runs,
 * every call is silent.
 */
package com.lanrerix.common.core.util

import android.content.pm.ApplicationInfo
import android.util.Log
import com.lanrerix.common.BaseApp

/**
 * Logging to logcat, on in debuggable builds only.
 */
object LogUtils {
    private const val TAG = "lanrerix"
    private var enabled = false

    @JvmStatic
    fun init() {
        // Masks the FLAG_DEBUGGABLE bit of the application flags; a nonzero result means
        // debuggable.
        enabled = BaseApp.app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    @JvmStatic
    fun debug(msg: String) = debug(TAG, msg)

    @JvmStatic
    fun info(msg: String) {
        if (enabled) Log.i(TAG, msg)
    }
}
