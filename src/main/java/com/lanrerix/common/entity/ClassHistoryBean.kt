package com.lanrerix.common.entity

import com.squareup.moshi.JsonClass

/** One classroom behaviour record (the body of the ClassHistory endpoints). */
@JsonClass(generateAdapter = true)
data class ClassHistoryBean(
    val userTimestamp: String,
    val courseScheduleId: String,
    val userId: String,
    val userType: Int,
    val userBehavior: Int
)
