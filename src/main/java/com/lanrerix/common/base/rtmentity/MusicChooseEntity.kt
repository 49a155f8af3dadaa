/*
 * Moshi's generated adapter maps DATA and MSG_TAG, and the nested course fields keep their
 * property names as JSON keys.
 */
package com.lanrerix.common.base.rtmentity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** RTM message: the music in class (MSG_TAG 3). */
@JsonClass(generateAdapter = true)
data class MusicChooseEntity(@Json(name = "DATA") val data: MusicCourseInfo, @Json(name = "MSG_TAG") val msgTag: Int) {
    @JsonClass(generateAdapter = true)
    data class MusicCourseInfo(val courseId: String, val courseName: String)
}
