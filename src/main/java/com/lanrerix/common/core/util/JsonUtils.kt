/*
 * Serializes values to JSON with one Gson instance that is reused across calls.
 */
package com.lanrerix.common.core.util

import com.google.gson.Gson

object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
