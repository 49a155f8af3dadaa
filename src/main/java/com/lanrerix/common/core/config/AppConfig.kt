/*
 * Rewrites server addresses at run time. init reads the api.base property once, and resolve then
 * puts each address on that base.
 */
package com.lanrerix.common.core.config

import java.net.URI

/**
 * App-wide settings read at start. The system property `api.base` (for example
 * `http://127.0.0.1:8111`), when given, replaces scheme, host and port of every server address the
 * app builds; without it the addresses in the code stand.
 */
object AppConfig {
    private var apiBase: URI? = null

    @JvmStatic
    fun init() {
        // A missing or blank property leaves apiBase null, so resolve returns every address
        // unchanged.
        apiBase = System.getProperty("api.base")?.takeIf { it.isNotBlank() }?.let { URI(it) }
    }

    /**
     * The given address, pointed at the configured server when there is one.
     */
    @JvmStatic
    fun resolve(url: String): String {
        val base = apiBase ?: return url
        val uri = URI(url)
        return URI(base.scheme, uri.userInfo, base.host, base.port, uri.path, uri.query, uri.fragment).toString()
    }
}
