/*
 * Wraps one RtmClient behind a single process-wide instance. SdkManager.init creates the client
 * with the client listener. login signs in with the numeric uid as text, and joinChannel creates
 * and joins a channel wired to the channel listener. Both listeners fan events out to every
 * registered RtmEventListener. init must run before login, joinChannel or sendMessage can reach
 * the client, and only one channel reference is kept at a time.
 */
package com.lanrerix.common.agora.sdk.manager

import android.content.Context
import com.lanrerix.common.agora.sdk.Callback
import com.lanrerix.common.agora.sdk.listener.RtmEventListener
import com.lanrerix.common.utils.TraceLogger
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmChannel
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmMessage

/** Agora RTM: login, one channel at a time, its text messages handed to the registered listeners. */
class RtmManager private constructor() : SdkManager<RtmClient>() {
    /**
     * Dispatch iterates over a toList() copy, so a listener may register or unregister during a
     * callback without disturbing the loop.
     */
    private val listeners = mutableListOf<RtmEventListener>()
    private var channel: RtmChannel? = null

    /**
     * Only init calls this, after construction, so clientListener is already set when it is passed
     * here.
     */
    override fun createSdk(context: Context?, appId: String?): RtmClient? =
        RtmClient.createInstance(context, appId, clientListener)

    override fun configSdk() {}

    override fun destroySdk() {
        sdk?.release()
    }

    fun login(token: String?, uid: Int, callback: Callback<Void?>) {
        sdk!!.login(token, uid.toString(), object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) = callback.onSuccess(responseInfo)
            override fun onFailure(errorInfo: ErrorInfo?) = callback.onFailure(Exception(errorInfo.toString()))
        })
    }

    override fun joinChannel(data: Map<String, String>?): Int {
        // The map must hold CHANNEL_ID; each call creates a new channel and replaces the stored
        // reference.
        val id = data!![CHANNEL_ID]
        channel = sdk!!.createChannel(id, channelListener)
        channel?.join(object : ResultCallback<Void> {
            override fun onSuccess(responseInfo: Void?) = listeners.toList().forEach { it.onJoinChannelSuccess(id) }
            override fun onFailure(errorInfo: ErrorInfo?) = TraceLogger.logError("$TAG rtm join $errorInfo")
        })
        // The join result arrives later through the callback, so this always returns 0; a failed
        // join is only logged.
        return 0
    }

    override fun leaveChannel() {
        channel?.release()
        // Clearing the reference turns sendMessage into a no-op until the next join.
        channel = null
    }

    fun loginOut() {
        sdk?.logout(null)
    }

    fun sendMessage(text: String) {
        // Sends nothing when no channel is held, and passes no result callback, so send failures
        // go unreported.
        channel?.sendMessage(sdk!!.createMessage(text), null)
    }

    fun registerListener(listener: RtmEventListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: RtmEventListener) {
        listeners.remove(listener)
    }

    private val clientListener = object : RtmClientListener {
        override fun onConnectionStateChanged(state: Int, reason: Int) {}
        override fun onPeersOnlineStatusChanged(peersStatus: Map<String, Int>) =
            listeners.toList().forEach { it.onPeersOnlineStatusChanged(peersStatus) }
    }

    private val channelListener = object : RtmChannelListener {
        override fun onMessageReceived(message: RtmMessage?, fromMember: RtmChannelMember?) =
            listeners.toList().forEach { it.onMessageReceived(message, fromMember) }
    }

    companion object {
        private val instance by lazy { RtmManager() }

        @JvmStatic
        fun get(): RtmManager = instance
    }
}
