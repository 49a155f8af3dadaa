/*
 * Three fixed board colors, each paired with a hex color string.
 */
package com.lanrerix.common.widget.musicboard

enum class MusicBoardColor(private val stringColor: String) {
    RED("#FF6766"),
    GREEN("#44D39D"),
    YELLOW("#FFC800");

    fun getStringColor() = stringColor
}
