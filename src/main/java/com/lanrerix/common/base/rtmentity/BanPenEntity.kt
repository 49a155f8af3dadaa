/*
 * Moshi's generated adapter maps the JSON keys DATA and MSG_TAG to data and msgTag; the nested
 * status keeps its own name.
 */
package com.lanrerix.common.base.rtmentity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** RTM message: the student's pen banned (1) or allowed (0) (MSG_TAG 4). */
@JsonClass(generateAdapter = true)
data class BanPenEntity(@Json(name = "DATA") val data: DataInfo, @Json(name = "MSG_TAG") val msgTag: Int) {
    @JsonClass(generateAdapter = true)
    data class DataInfo(val status: Int)
}
