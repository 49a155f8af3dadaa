/*
 * Moshi reads the conversation list through generated adapters, mapping success to isSuccess. A
 * missing data reads null. Inside a row, a missing photo URL reads null, and other missing keys
 * read as empty strings or a zero unread count.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The conversations: one row per user, with the last message and the unread count.
 */
@JsonClass(generateAdapter = true)
data class MessagesPanelLoad(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: List<Data>? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        val userId: Int = 0,
        val userName: String = "",
        val userPhotoUrl: String? = null,
        val messageType: String = "",
        val messageInfo: String = "",
        val lastDate: String = "",
        val unreadMessagesNum: Int = 0
    )
}
