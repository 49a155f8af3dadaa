/*
 * Moshi reads the reply through generated adapters. Users share LoginEntity's User type, a missing
 * user list reads as empty and a missing serverTime reads as an empty string.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer to a silent login with the stored token.
 */
@JsonClass(generateAdapter = true)
data class SlilentLoginEntity(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: Data? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        val userList: List<LoginEntity.Data.User> = emptyList(),
        val serverTime: String = ""
    )
}
