package com.lanrerix.common.widget.musicboard

import com.squareup.moshi.JsonClass

/** One point of a board stroke; x and y are shares of the board's width and height. */
@JsonClass(generateAdapter = true)
data class MusicBoardBean(
    val x: Float,
    val y: Float,
    val status: DrawStatus,
    val type: DrawType,
    val color: Int,
    var pageNum: Int = 1,
    var userId: Int = 0
)
