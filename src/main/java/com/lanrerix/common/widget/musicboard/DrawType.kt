/*
 * Says whether a board point draws with the pen or clears pixels with the eraser.
 */
package com.lanrerix.common.widget.musicboard

/** Pen or eraser. */
enum class DrawType(val type: Int) {
    PAINT(1),
    ERASER(2)
}
