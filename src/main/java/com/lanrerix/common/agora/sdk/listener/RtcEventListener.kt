/*
 * Gives every RTC engine callback an empty body, so a subclass overrides only the events it cares
 * about. Each method takes the engine's values unchanged.
 */
package com.lanrerix.common.agora.sdk.listener

import io.agora.rtc.IRtcEngineEventHandler

/** RTC engine events RtcManager hands on; override what you need. */
open class RtcEventListener {
    open fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {}
    open fun onUserOffline(uid: Int, reason: Int) {}
    open fun onUserJoined(uid: Int, elapsed: Int) {}
    open fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {}
    open fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {}
    open fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {}
    /**
     * txQuality and rxQuality are the engine's quality ratings for sending and receiving.
     */
    open fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {}
    open fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {}
}
