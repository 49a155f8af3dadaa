package com.lanrerix.teacher.assistant.model.entity

import com.squareup.moshi.JsonClass

/** A reply with only its code (200 is success) and message. */
@JsonClass(generateAdapter = true)
data class BaseBean(val code: Int = 0, val msg: String = "")
