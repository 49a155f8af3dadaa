/*
 * Stroke phase of a board point; the names must match TouchAction names, since onTouchEvent maps
 * one to the other by name.
 */
package com.lanrerix.common.widget.musicboard

/** Where a board point lies in its stroke. */
enum class DrawStatus(val status: String) {
    BEGAN("BEGAN"),
    MOVE("MOVE"),
    END("END")
}
