package com.lanrerix.common.http

import com.lanrerix.common.utils.TraceLogger

internal object HttpLogger : g.k0.a.b {
    override fun a(message: String) {
        TraceLogger.logInfo(message)
    }
}
