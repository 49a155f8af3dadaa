/*
 * Starts an activity in one call that sets extras, a result request, closing the caller and
 * clear-top. isContextValid guards the call, and the intent flags depend on what kind of context
 * starts it.
 */
package com.lanrerix.common.core.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Starts screens. */
object ActivityNavigator {

    /**
     * False for null, or for an activity that is finishing or destroyed. Any other context, such
     * as the application, counts as valid.
     */
    @JvmStatic
    fun isContextValid(context: Context?): Boolean =
        context != null && !(context is Activity && (context.isFinishing || context.isDestroyed))

    /**
     * Starts [target] with [extras]; a [requestCode] above 0 asks for a result. [finishCurrent]
     * closes the calling screen, [clearTop] brings an open [target] to the top and closes those
     * above it.
     */
    @JvmStatic
    fun startActivity(context: Context, target: Class<*>, extras: Bundle?, requestCode: Int,
                      finishCurrent: Boolean, clearTop: Boolean) {
        if (!isContextValid(context)) return
        val intent = Intent(context, target)
        extras?.let { intent.putExtras(it) }
        if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // A non-activity context has no task of its own, so the system needs NEW_TASK to start a
        // screen from it.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Only an activity can receive a result. From any other context a positive requestCode is
        // ignored and the screen just starts.
        if (requestCode > 0 && context is Activity) context.startActivityForResult(intent, requestCode)
        else context.startActivity(intent)
        if (finishCurrent && context is Activity) context.finish()
    }
}
