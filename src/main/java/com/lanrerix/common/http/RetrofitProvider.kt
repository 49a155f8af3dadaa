/*
 * Assembles Retrofit instances. RetrofitBuilder collects a base URL, an optional progress
 * listener, a custom-client flag with certificate text, and extra Moshi adapters. build then
 * resolves the URL through AppConfig and takes an OkHttp client from HttpClientProvider. Every
 * instance gets a Moshi converter and an RxJava2 call adapter. isNetworkAvailable is a separate
 * connectivity check.
 */
package com.lanrerix.common.http

import android.content.Context
import android.net.ConnectivityManager
import com.lanrerix.common.core.config.AppConfig
import com.lanrerix.common.network.auxiliary.NullSafeJsonAdapter
import com.lanrerix.common.network.auxiliary.ProgressListener
import java.io.InputStream
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitProvider {
    private val retrofitCache = HashMap<String, Retrofit>()

    /**
     * These null-safe primitive adapters are added before any caller adapters. Moshi consults
     * earlier adapters first, so these take precedence for the same type.
     */
    private val jsonAdapters = listOf(
        NullSafeJsonAdapter.Int,
        NullSafeJsonAdapter.String,
        NullSafeJsonAdapter.Double,
        NullSafeJsonAdapter.Boolean,
        NullSafeJsonAdapter.Long
    )

    class RetrofitBuilder {
        private var useCustomClient = false
        private var progressListener: ProgressListener? = null
        // The default is used unless setBaseUrl replaces it, and is always passed through
        // AppConfig.resolve.
        private var baseUrl = "http://203.0.113.10:8080/"
        private var certificates: InputStream = "".byteInputStream()
        private var adapters: MutableList<Any> = ArrayList()

        private fun buildMoshi(): Moshi {
            return Moshi.Builder().apply {
                jsonAdapters.forEach { this.add(it) }
                adapters.forEach { this.add(it) }
            }.build()
        }

        // A progress listener takes priority and yields a fresh progress client, ignoring
        // useCustomClient. Otherwise the flag picks the shared certificate client or the shared
        // default client.
        fun build(): Retrofit {
            return if (progressListener != null) {
                Retrofit.Builder().baseUrl(AppConfig.resolve(baseUrl))
                    .client(HttpClientProvider.getProgressClient(progressListener!!))
                    .addConverterFactory(MoshiConverterFactory.create(buildMoshi()))
                    .addCallAdapterFactory(
                        RxJava2CallAdapterFactory.create())
                    .build()
            } else {
                Retrofit.Builder()
                    .baseUrl(AppConfig.resolve(baseUrl))
                    .client(if (useCustomClient) HttpClientProvider.getCertificateClient(certificates) else HttpClientProvider.getClient())
                    .addConverterFactory(
                        MoshiConverterFactory.create(buildMoshi())
                    )
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()
                    )
                    .build()
            }
        }

        fun setBaseUrl(baseUrl: String): RetrofitBuilder {
            this.baseUrl = baseUrl
            return this
        }

        // The text is turned into a stream now, but it is read only if the certificate client has
        // not been created yet.
        fun setCertificates(certificates: String): RetrofitBuilder {
            this.certificates = certificates.byteInputStream()
            return this
        }

        fun setUseCustomClient(custom: Boolean): RetrofitBuilder {
            this.useCustomClient = custom
            return this
        }

        // Accepts anything Moshi.Builder.add takes, such as a JsonAdapter.Factory or an object
        // with annotated adapter methods.
        fun addAdapters(vararg jsonAdapter: Any): RetrofitBuilder {
            jsonAdapter.forEach {
                this.adapters.add(it)
            }
            return this
        }

        fun setProgressListener(progressListener: ProgressListener): RetrofitBuilder {
            this.progressListener = progressListener
            return this
        }
    }

    /**
     * True only for a connected Wi-Fi or mobile network. Any other network type counts as
     * unavailable.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return netInfo != null && netInfo.isConnected && (
                netInfo.type == ConnectivityManager.TYPE_WIFI ||
                        netInfo.type == ConnectivityManager.TYPE_MOBILE
                )
    }
}
