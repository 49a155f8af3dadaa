package com.lanrerix.common.storage

import g.c0
import g.x
import org.json.JSONObject

fun String.toJsonRequestBody(): c0 = c0.Companion.b(
    this, x.i.d("application/json; charset=utf-8")
)
fun JSONObject.toJsonRequestBody(): c0 = c0.Companion.b(
    toString(), x.i.d("application/json; charset=utf-8")
)
