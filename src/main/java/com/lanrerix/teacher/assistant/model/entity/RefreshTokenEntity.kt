package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer to a token refresh: the new token in data.
 */
@JsonClass(generateAdapter = true)
data class RefreshTokenEntity(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: String = ""
)
