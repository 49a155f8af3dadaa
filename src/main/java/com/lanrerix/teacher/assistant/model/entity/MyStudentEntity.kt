/*
 * Moshi reads the reply through generated adapters, with success mapped to isSuccess. data is a
 * bare list that is null when absent, and a student's missing image reads null.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One page of the assistant's students, each with the student's main teacher.
 */
@JsonClass(generateAdapter = true)
data class MyStudentEntity(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: List<Data>? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        val id: Int = 0,
        val studentName: String = "",
        val studentImg: String? = null,
        val majorTeacherName: String = ""
    )
}
