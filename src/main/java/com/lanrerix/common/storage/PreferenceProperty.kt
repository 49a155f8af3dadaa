/*
 * Property delegate that reads and writes one key in a named private SharedPreferences file.
 * getValue and setValue both branch on the runtime type (Long, String, Int, Boolean or Float) and
 * throw IllegalArgumentException for anything else.
 */
package com.lanrerix.common.storage

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 委托: android cache管理类
 * 例如: private var id by PreferenceFactory.create(mContext, "user.xml", "id", "可爱的你")
 */
class PreferenceProperty<T>(
    val context: Context,
    val name: String,
    val defaultValue: T,
    private val fileName: String
) : ReadWriteProperty<Any?, T> {
    /**
     * Opened lazily on the first read or write, so creating the delegate does not touch the file.
     */
    val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return getPref(this.name, this.defaultValue)
    }

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPref(this.name, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun getPref(name: String, default: T): T = with(preferences) {
        // The branch is chosen from defaultValue, not from the stored value. Reading a key stored
        // as Int through a Long default makes SharedPreferences throw ClassCastException.
        val res: Any? = when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }
        res as T
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so a following
     * getValue already sees the new value.
     */
    private fun <U> putPref(name: String, value: U) = with(preferences.edit()) {
        when (value) {
            is Long -> putLong(name, value)
            is String -> putString(name, value)
            is Int -> putInt(name, value)
            is Boolean -> putBoolean(name, value)
            is Float -> putFloat(name, value)
            else -> throw IllegalArgumentException("This type can be saved into Pref erences")
        }.apply()
    }
}
