/*
 * Creates the app's SpHelper once at start and hands it out. init must run first, because calling
 * getSpUtils on the unset lateinit field throws.
 */
package com.lanrerix.common.core.util

import android.app.Application

/**
 * Holds the preferences helper of the application given at start.
 */
object Utils {
    private lateinit var spHelper: SpHelper

    fun init(application: Application) {
        // The preferences file is named after the package; mode 0 is MODE_PRIVATE.
        spHelper = SpHelper(application.getSharedPreferences(application.packageName, 0))
    }

    fun getSpUtils(): SpHelper = spHelper
}
