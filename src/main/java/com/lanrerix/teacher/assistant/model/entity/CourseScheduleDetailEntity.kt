/*
 * Moshi reads the course detail reply into nested classes through generated adapters; success maps
 * to isSuccess and a missing key takes its default. The three requirements share one Requirement
 * shape, and each is null when the reply leaves it out. classroomSong is null when absent, while a
 * song's imageUrls defaults to an empty list and its userType to -1.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A course's detail: the three requirements with their voices, the classroom's scores and the status text. */
@JsonClass(generateAdapter = true)
data class CourseScheduleDetailEntity(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: Data? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        val majorTeacherRequirement: Requirement? = null,
        val assistantTeacherRequirement: Requirement? = null,
        val studentRequirement: Requirement? = null,
        val classroomSong: List<ClassroomSong>? = null,
        val status: String = ""
    ) {
        @JsonClass(generateAdapter = true)
        data class Requirement(
            val id: Int = 0,
            val courseScheduleId: Int = 0,
            val userId: Int = 0,
            val userType: Int = 0,
            val requirementInfo: String = "",
            val audioUrl: String = "",
            val audioDuration: Int = 0
        )

        /** userType -1 is a public score. */
        @JsonClass(generateAdapter = true)
        data class ClassroomSong(
            val id: Int = 0,
            val songName: String = "",
            val userType: Int = -1,
            val imageUrls: List<String> = ArrayList()
        )
    }
}
