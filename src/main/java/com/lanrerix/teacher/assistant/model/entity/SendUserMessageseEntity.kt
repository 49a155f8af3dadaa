package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer to a sent message: the message as stored.
 */
@JsonClass(generateAdapter = true)
data class SendUserMessageseEntity(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: UserMessagesList.Message? = null
)
