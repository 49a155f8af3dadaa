/*
 * Extensions that wrap a string, or a JSONObject's text, as an OkHttp body with media type
 * application/json and UTF-8 charset.
 */
package com.lanrerix.common.storage

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

fun String.toJsonRequestBody(): RequestBody = this.toRequestBody(
    "application/json; charset=utf-8".toMediaType()
)
fun JSONObject.toJsonRequestBody(): RequestBody = toString().toRequestBody(
    "application/json; charset=utf-8".toMediaType()
)
