/*
 * Moshi reads the page through generated adapters, mapping success to isSuccess. Message is also
 * the data of SendUserMessageseEntity, so a sent message and a listed one share one shape. A
 * missing photo URL reads null, and other missing keys read as empty strings or 0.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One page of the messages with one user, in time order; messageType "1" is text, "2" voice
 * (messageInfo is then the audio URL).
 */
@JsonClass(generateAdapter = true)
data class UserMessagesList(
    @Json(name = "success") val isSuccess: Boolean = false,
    val code: Int = 0,
    val msg: String = "",
    val data: Data? = null
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        val list: List<Message> = emptyList(),
        val hasNextPage: Boolean = false
    )

    @JsonClass(generateAdapter = true)
    data class Message(
        val fromUserId: Int = 0,
        val fromUserPhotoUrl: String? = null,
        val messageType: String = "",
        val messageInfo: String = "",
        val audioDuration: Int = 0,
        val createTime: String = ""
    )
}
