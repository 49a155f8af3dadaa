/*
 * Wraps one SharedPreferences with typed getters and setters. Every write applies asynchronously
 * through its own editor, and putObject stores an object as a Gson JSON string.
 */
package com.lanrerix.common.core.util

import android.content.SharedPreferences

/**
 * The app's preferences. A missing string reads as "".
 */
class SpHelper(private val sp: SharedPreferences) {

    /**
     * The default covers a null from SharedPreferences as well as a missing key, so the result is
     * never null.
     */
    @JvmOverloads
    fun getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun putObject(key: String, value: Any?) = putString(key, JsonUtils.toJson(value))

    fun remove(key: String) = sp.edit().remove(key).apply()
}
