/*
 * Builds the OkHttp clients that Retrofit uses. getClient and getCertificateClient each lazily
 * create one shared client and reuse it on later calls. getProgressClient builds a new client on
 * every call. All three share the 30/20/20 second timeouts and one disk cache. The certificate
 * path loads X.509 certificates from a stream into a keystore, wraps the resulting trust manager
 * in FallbackTrustManager and installs it through a TLS SSLContext.
 */
package com.lanrerix.common.http

import com.lanrerix.common.BaseApp
import com.lanrerix.common.network.auxiliary.LogInterceptor
import com.lanrerix.common.network.auxiliary.ProgressInterceptor
import com.lanrerix.common.network.auxiliary.ProgressListener
import com.lanrerix.common.network.auxiliary.TokenInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object HttpClientProvider {

    /**
     * Created on the first getClient call and returned from then on.
     */
    private var client: OkHttpClient? = null
    /**
     * Built once from the first certificate stream passed in. Later calls return it and ignore
     * their stream argument.
     */
    private var certificateClient: OkHttpClient? = null

    private val EMPTY = ""
    private var connectTimeoutSeconds = 30L
    private var readTimeoutSeconds = 20L
    private var writeTimeoutSeconds = 20L

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes under the app cache dir. It is created when the object
     * is first accessed, so BaseApp.mAppContext must already be set.
     */
    private val cache = Cache(File(BaseApp.mAppContext.cacheDir, "http_cache"), 50 * 1024 * 1024L)

    fun getClient(): OkHttpClient {
        if (client == null) {
            // Interceptors run in the order they are added: LogInterceptor, then TokenInterceptor,
            // then body logging. The body logger therefore sees each request after
            // TokenInterceptor has run.
            client = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(LogInterceptor())
                .addInterceptor(TokenInterceptor())
                .addInterceptor(createLoggingInterceptor())
                .cache(cache)
                .build()
        }
        return client!!
    }

    fun getCertificateClient(certificates: InputStream): OkHttpClient {
        if (certificateClient == null) {
            val trustManager = createTrustManager(certificates)
            certificateClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(createLoggingInterceptor())
                .sslSocketFactory(createSocketFactory(trustManager), trustManager)
                .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
                .cache(cache)
                .build()
        }
        return certificateClient!!
    }

    /**
     * A new client is built per call because each ProgressInterceptor is bound to one listener. It
     * is a network interceptor, so it is not invoked for responses served from the cache.
     */
    fun getProgressClient(progressListener: ProgressListener): OkHttpClient {
        return OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
            .addNetworkInterceptor(ProgressInterceptor(progressListener))
            .addInterceptor(LogInterceptor())
            .addInterceptor(TokenInterceptor())
            .addInterceptor(createLoggingInterceptor())
            .cache(cache)
            .build()
    }

    /**
     * Checks server chains against the given local trust manager first. If that check throws, it
     * checks against the platform default trust store, so a server passes when either set of roots
     * accepts its chain.
     */
    private class FallbackTrustManager(localTrustManager: X509TrustManager) : X509TrustManager {
        lateinit var primary: X509TrustManager
        lateinit var fallback: X509TrustManager

        init {
            val factory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm()
            )
            // 使用系统默认的信任库作为备用
            factory.init(null as KeyStore?)
            primary = localTrustManager
            // first throws NoSuchElementException if the default factory yields no
            // X509TrustManager.
            fallback = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
            try {
                primary.checkServerTrusted(chain, authType)
            } catch (e: Exception) {
                // If the fallback also rejects the chain, its exception propagates and the
                // handshake fails.
                fallback.checkServerTrusted(chain, authType)
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return primary.acceptedIssuers + fallback.acceptedIssuers
        }
    }

    private class TrustAllManager: X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {}

        override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {}

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    /**
     * Returns the first X509TrustManager in array order, or null when the array has none.
     */
    private fun findX509TrustManager(trustManagers: Array<TrustManager>): X509TrustManager? {
        trustManagers.forEach {
            if (it is X509TrustManager) {
                return it
            }
        }
        return null
    }

    private fun createSocketFactory(certificates: InputStream?): SSLSocketFactory {
        return createSocketFactory(createTrustManager(certificates))
    }

    private fun createSocketFactory(trustManager: X509TrustManager): SSLSocketFactory {
        // Creates a new TLS context on each call, with the default key managers (null) and a new
        // SecureRandom.
        val sc = SSLContext.getInstance("TLS")
        sc.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
        return sc.socketFactory
    }

    /**
     * When the stream yields parsable certificates, the result trusts them plus the system roots.
     * When parsing fails, buildTrustManagers returns null and this method returns the plain system
     * trust manager instead.
     */
    private fun createTrustManager(certificates: InputStream?): X509TrustManager {
        val custom = buildTrustManagers(certificates)?.let { findX509TrustManager(it) }
        if (custom != null) {
            return FallbackTrustManager(custom)
        }
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        return findX509TrustManager(factory.trustManagers)!!
    }

    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        val logInterceptor = HttpLoggingInterceptor(HttpLogger)
        // BODY level logs headers and full bodies of every request and response through
        // HttpLogger.
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return logInterceptor
    }

    /**
     * Each certificate is stored under its index as alias ("0", "1", ...), and its stream is
     * closed after parsing. Any exception is printed and produces a null result, as does an empty
     * argument list.
     */
    private fun buildTrustManagers(vararg certificates: InputStream?): Array<TrustManager>? {
        if (certificates.isNotEmpty()) {
            try {
                val certificateFactory = CertificateFactory.getInstance("X.509")
                val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                // load(null) initializes an empty keystore so entries can be added without a
                // backing file.
                keyStore.load(null)
                for ((index, certificate) in certificates.withIndex()) {
                    keyStore.setCertificateEntry(index.toString(),
                        certificateFactory.generateCertificate(certificate))
                    try {
                        certificate?.close()
                    } catch (e: IOException) {
                    }
                }
                val trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(keyStore)
                return trustManagerFactory.trustManagers
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: CertificateException) {
                e.printStackTrace()
            } catch (e: KeyStoreException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
}
