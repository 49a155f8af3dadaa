/*
 * An OkHttp interceptor that adds a JSON Content-Type header to every request. It also adds an
 * access_token header, taken from the "token" key of the "security" preferences with an empty
 * string as default, and then sends the request on.
 */
package com.lanrerix.common.network.auxiliary

import com.lanrerix.common.BaseApp
import com.lanrerix.common.storage.PreferenceFactory
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * @description Token Interceptor
 */

class TokenInterceptor : Interceptor{
    private val tokenPreference =
        PreferenceFactory.create(BaseApp.mAppContext, "security", "token", "")
    /**
     * The value is read through the delegate on each request, not captured once when the
     * interceptor is built.
     */
    private var spToken by tokenPreference
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val authorised: Request =
            chain.request().newBuilder()
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("access_token", spToken)
                .build()
        return chain.proceed(authorised)
    }
}
