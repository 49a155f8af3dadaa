/*
 * Moshi's generated adapter reads DATA and MSG_TAG, with the page's imgUrl and pageNum under their
 * own names.
 */
package com.lanrerix.common.base.rtmentity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** RTM message: the score page now shown (MSG_TAG 2). */
@JsonClass(generateAdapter = true)
data class MusicSwitchEntity(@Json(name = "DATA") val data: PageInfo, @Json(name = "MSG_TAG") val msgTag: Int) {
    @JsonClass(generateAdapter = true)
    data class PageInfo(val imgUrl: String, val pageNum: Int)
}
