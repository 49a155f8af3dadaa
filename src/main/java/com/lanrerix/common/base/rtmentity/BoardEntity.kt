package com.lanrerix.common.base.rtmentity

import com.lanrerix.common.widget.musicboard.MusicBoardBean
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** RTM message: one board point (MSG_TAG 1). */
@JsonClass(generateAdapter = true)
data class BoardEntity(@Json(name = "DATA") val data: MusicBoardBean, @Json(name = "MSG_TAG") val msgTag: Int)
