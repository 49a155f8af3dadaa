/*
 * Forwards each line from OkHttp's logging interceptor to TraceLogger.logInfo, one call per line.
 */
package com.lanrerix.common.http

import com.lanrerix.common.utils.TraceLogger
import okhttp3.logging.HttpLoggingInterceptor

internal object HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        TraceLogger.logInfo(message)
    }
}
