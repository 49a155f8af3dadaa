/*
 * Holds one lazily built SDK object for its subclasses. init calls createSdk and then configSdk,
 * but only while sdk is still null. The private setter makes init the only place that assigns sdk.
 */
package com.lanrerix.common.agora.sdk.manager

import android.content.Context

/** One SDK object: created and configured once by [init], then used by the subclass. */
abstract class SdkManager<T> {
    var sdk: T? = null
        private set

    /**
     * A second init, even with another appId, is ignored while an object exists; nothing here sets
     * sdk back to null.
     */
    fun init(context: Context, appId: String) {
        if (sdk == null) {
            sdk = createSdk(context, appId)
            configSdk()
        }
    }

    abstract fun createSdk(context: Context?, appId: String?): T?
    abstract fun configSdk()
    abstract fun destroySdk()
    abstract fun joinChannel(data: Map<String, String>?): Int
    abstract fun leaveChannel()

    companion object {
        /** The code carries no Agora App ID; the local stand-in takes any. */
        const val APP_ID = ""
        const val TOKEN = "token"
        const val CHANNEL_ID = "channelId"
        const val USER_ID = "userId"
        const val TAG = "AgoraSdk"
    }
}
