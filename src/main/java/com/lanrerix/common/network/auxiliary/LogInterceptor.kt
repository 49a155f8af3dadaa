/*
 * An OkHttp interceptor that sends each request down the chain unchanged and returns the response
 * as it came back.
 */
package com.lanrerix.common.network.auxiliary

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException

/**
 * @description request and response data interceptor
 */

class LogInterceptor : Interceptor{
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
    /**
     * Turns a request body into text by writing it into an in-memory okio Buffer and decoding
     * those bytes as UTF-8.
     */
    private fun bodyToString(request: RequestBody): String {
        val buffer = Buffer()
        request.writeTo(buffer)
        return buffer.readUtf8()
    }
}
