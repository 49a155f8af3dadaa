/*
 * Keeps a stack of live activities by acting as lifecycle callbacks. Each created activity is
 * pushed and each destroyed one is removed. Callers can read the newest activity or finish the top
 * one, a given one, or all others. The single instance is made on first access, and the stack
 * fills only after the instance is registered with the Application.
 */
package com.lanrerix.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Stack

/**
 * @description activity manager
 */

class AppActivityManager private constructor() : Application.ActivityLifecycleCallbacks {
    companion object {
        // Created lazily on first read
        @get:JvmName("obtainInstance")
        private var instance: AppActivityManager? = null
            get() {
                if (field == null) {
                    field = AppActivityManager()
                }
                return field
            }

        /**
         * Synchronized so that two threads calling at once cannot both run the lazy getter and
         * create two instances.
         */
        @Synchronized
        fun getInstance(): AppActivityManager {
            return instance!!
        }
    }

    val activityStack = Stack<Activity?>()

    /**
     * lastElement throws NoSuchElementException when the stack is empty.
     */
    val topActivity: Activity?
        get() = activityStack.lastElement();

    fun pushActivity(activity: Activity?) {
        activityStack.add(activity)
    }

    fun finishTopActivity() {
        finishActivity(activityStack.lastElement())
    }

    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            // Removing the activity before finishing it drops it from the stack at once, so the
            // later removal in onActivityDestroyed finds nothing.
            removeActivity(activity)
            activity.finish()
        }
    }

    fun finishOtherActivities(activity: Activity) {
        // The loop walks from the top down by index, so removing at i shifts only entries that
        // were already visited. Matching is by class name, so every instance of the argument's
        // class stays open.
        for (i in activityStack.size - 1 downTo 0) {
            val stackedActivity = activityStack[i]!!
            if (!stackedActivity.javaClass.name.equals(activity.javaClass.name)) {
                removeActivity(stackedActivity)
                stackedActivity.finish()
            }
        }
    }

    fun removeActivity(activity: Activity?) {
        if (activity != null) {
            activityStack.remove(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        pushActivity(activity)
    }
    override fun onActivityStarted(activity: Activity, ) {}
    override fun onActivityResumed(activity: Activity, ) {}
    override fun onActivityPaused(activity: Activity, ) {}
    override fun onActivityStopped(activity: Activity, ) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity,) {
        removeActivity(activity)
    }
}
