/*
 * Moshi reads the login reply through generated adapters, mapping success to isSuccess and filling
 * missing keys with their defaults. data is null when absent, but inside it userList defaults to
 * an empty list and token and serverTime to empty strings, so a reply without them reads as empty
 * rather than null. User is also the user type of SlilentLoginEntity.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer to a login: the accounts of the phone (one per source type), the token, the server's
 * time, and loginType true when the account is logged in on another device.
 */
@JsonClass(generateAdapter = true)
data class LoginEntity(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: Data? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        val loginType: Boolean = false,
        val userList: List<User> = emptyList(),
        val token: String = "",
        val serverTime: String = ""
    ) {
        @JsonClass(generateAdapter = true)
        data class User(
            val userId: Int = 0,
            val accountId: Int = 0,
            val sourceType: String = "",
            val userPhone: String = "",
            val userPhotoUrl: String = "",
            val userName: String = "",
            val assistantTeacherLevel: String = "",
            val gender: Int = 0
        )
    }
}
