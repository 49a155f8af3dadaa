/*
 * Two board tools, paint and eraser, each with an integer code.
 */
package com.lanrerix.common.widget.musicboard

enum class DrawMode(private val type: Int) {
    /** 画笔模式  */
    PAINT(1),

    /** 橡皮擦模式  */
    ERASER(2);

    fun getType(): Int = this.type

}
