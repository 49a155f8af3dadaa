package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A count from the message service (unread total, messages marked read).
 */
@JsonClass(generateAdapter = true)
data class SmsCodeBean(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: Int = 0
)
