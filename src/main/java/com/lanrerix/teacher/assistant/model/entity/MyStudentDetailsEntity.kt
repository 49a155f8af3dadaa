/*
 * Moshi reads the page through generated adapters, mapping success to isSuccess. hasNextPage tells
 * the caller whether another page exists and reads false when missing, and list then reads empty.
 * ListData keeps the reply's own snake_case keys as property names, so they match the JSON without
 * @Json annotations.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One page of a student's evaluated lessons.
 */
@JsonClass(generateAdapter = true)
data class MyStudentDetailsEntity(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: Data? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        val list: List<ListData> = emptyList(),
        val hasNextPage: Boolean = false
    ) {
        @JsonClass(generateAdapter = true)
        data class ListData(
            val student_img: String? = null,
            val student_name: String = "",
            val courseScheduleName: String = "",
            val courseDateDesc: String = "",
            val period_time: String = ""
        )
    }
}
