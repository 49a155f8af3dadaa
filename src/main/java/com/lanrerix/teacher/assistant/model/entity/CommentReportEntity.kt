/*
 * Moshi reads the teacher's evaluation reply into these classes through generated adapters. The
 * key success maps to isSuccess, and any missing key takes the default given, so absent levels
 * read 0 and absent lists and URLs read null.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The teacher's evaluation of one lesson (getTeacherEvaluation). */
@JsonClass(generateAdapter = true)
data class CommentReportEntity(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: Data? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        val evaluationOverallLevel: Float = 0f,
        val evaluationMusicalNoteLevel: Float = 0f,
        val evaluationMusicalRhythmLevel: Float = 0f,
        val evaluationMusicalContinuityLevel: Float = 0f,
        val evaluationHandTypeLevel: Float = 0f,
        val screenshotUrls: List<String>? = null,
        val praiseFlowerCount: Int = 0,
        val evaluationAudioUrl: String? = null
    )
}
