/*
 * Hostname verifier whose verify returns true for every hostname and session.
 */
package com.lanrerix.common.http

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

internal object AllowAllHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean { return true }
}
