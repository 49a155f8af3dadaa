/*
 * Moshi reads the reply through generated adapters; success maps to isSuccess and data is null
 * when absent. For each teacher, a missing photo URL reads null and a missing count reads 0.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The main teachers bound to the assistant.
 */
@JsonClass(generateAdapter = true)
data class MajorTeachersEntity(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: List<Data>? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        val id: Int = 0,
        val majorTeacherName: String = "",
        val userPhotoUrl: String? = null,
        val bindingStudentNum: Int = 0
    )
}
