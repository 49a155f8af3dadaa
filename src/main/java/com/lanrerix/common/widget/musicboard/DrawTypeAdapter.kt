/*
 * Moshi adapter that converts DrawType to and from its integer type code.
 */
package com.lanrerix.common.widget.musicboard

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class DrawTypeAdapter {
    @FromJson
    fun fromJson(drawType: Int): DrawType? {
        return when(drawType) {
            1 -> {
               DrawType.PAINT
            }
            2 -> {
                DrawType.ERASER
            }
            else -> {
                DrawType.PAINT
            }
        }
    }

    @ToJson
    fun toJson(drawType: DrawType): Int {
        return drawType.type
    }
}
