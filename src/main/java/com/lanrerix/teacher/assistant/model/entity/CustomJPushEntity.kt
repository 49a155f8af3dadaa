package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.JsonClass

/**
 * A push notice to one user: its type, the alert text and the app's own message (JSON).
 */
@JsonClass(generateAdapter = true)
data class CustomJPushEntity(
    val toUserId: Int,
    val pushType: Int,
    val alert: String,
    val customMessage: String
)
