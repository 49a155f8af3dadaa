/*
 * An OkHttp interceptor that lets the request run, then rebuilds the response with its body
 * wrapped in ProgressResponseBody. Reading that body reports progress to the listener given at
 * construction.
 */
package com.lanrerix.common.network.auxiliary

import okhttp3.Interceptor
import okhttp3.Response

/**
 * @description Progress Interceptor
 */

class ProgressInterceptor(listener: ProgressListener) : Interceptor {
    private var progressListener: ProgressListener = listener

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        return originalResponse
            .newBuilder()
            .body(ProgressResponseBody(originalResponse.body!!, progressListener))
            .build()
    }
}
