/*
 * RtcManager wraps a single Agora RtcEngine behind the SdkManager lifecycle hooks and fans engine
 * events out to registered RtcEventListener objects. createSdk builds the engine with the private
 * eventHandler, and configSdk then turns on audio, video and web interop and sets the encoder and
 * audio profile. Channel, role, mute, render and stream-type calls forward straight to the engine.
 * Methods that use sdk!! throw when no engine is held, while those that use sdk?. silently do
 * nothing. The companion's get() hands out one shared instance.
 */
package com.lanrerix.common.agora.sdk.manager

import android.content.Context
import android.view.SurfaceView
import com.lanrerix.common.agora.sdk.listener.RtcEventListener
import com.lanrerix.common.utils.TraceLogger
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import java.util.concurrent.CopyOnWriteArrayList

class RtcManager private constructor() : SdkManager<RtcEngine>() {
    private val listeners = CopyOnWriteArrayList<RtcEventListener?>()
    /**
     * The engine is bound to eventHandler here, so every callback from this engine reaches the
     * listeners list.
     */
    override fun createSdk(context: Context?, appId: String?): RtcEngine? {
        return RtcEngine.create(context, appId, eventHandler)
    }

    override fun configSdk() {
        // Each step dereferences sdk with !!, so configSdk throws if it runs while no engine is
        // held.
        sdk!!.enableWebSdkInteroperability(true)
        sdk!!.setParameters("{\"che.audio.specify.codec\":\"OPUSFB\"}")
        sdk!!.enableAudio()
        sdk!!.enableVideo()
        // The encoder is set to 640x360 at 15 fps with adaptive orientation.
        val videoConfig = VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
        )
        sdk!!.setVideoEncoderConfiguration(videoConfig)
        // Audio profile 4, audio scenario 3
        sdk!!.setAudioProfile(4, 3)
    }

    override fun destroySdk() {
        RtcEngine.destroy()
    }

    /**
     * data must be non-null and must map USER_ID to a decimal string, e.g. "1001" becomes uid
     * 1001. A missing USER_ID fails on !!, and a non-numeric one makes toInt throw
     * NumberFormatException. TOKEN and CHANNEL_ID pass through even when absent. The engine's
     * return code is handed back unchanged.
     */
    override fun joinChannel(data: Map<String, String>?): Int {
        return sdk!!.joinChannel(
            data!![TOKEN],
            data[CHANNEL_ID],
            null,
            data[USER_ID]!!.toInt()
        )
    }

    override fun leaveChannel() {
        sdk!!.leaveChannel()
    }

    fun setChannelProfile(profile: Int) {
        sdk!!.setChannelProfile(profile)
    }

    fun enableDualStreamMode(enable: Boolean) {
        // %b writes the Boolean as true or false, so enable=true sends
        // {"che.audio.live_for_comm":true}. That parameter is set before dual-stream mode is
        // switched on the engine.
        sdk!!.setParameters(String.format("{\"che.audio.live_for_comm\":%b}", enable))
        sdk!!.enableDualStreamMode(enable)
    }

    /**
     * With ?. this is a no-op when no engine exists, unlike the !! setters around it.
     */
    fun setEnableSpeakerphone(enable: Boolean) {
        sdk?.setEnableSpeakerphone(enable)
    }

    fun setBeautyEffectOptions(enable: Boolean, options: BeautyOptions) {
        sdk?.setBeautyEffectOptions(enable, options)
    }

    fun setClientRole(role: Int) {
        sdk!!.setClientRole(role)
    }

    fun disableRemoteViewMirror() {
        sdk?.setParameters("{\"che.video.enableRemoteViewMirror\":false}")
    }

    fun enableRemoteViewMirror() {
        sdk?.setParameters("{\"che.video.enableRemoteViewMirror\":true}")
    }

    /**
     * Uid 0 binds the canvas to the local user. The log records only whether a view was given, and
     * a null view is still passed on.
     */
    fun setupLocalVideo(localView: SurfaceView?, mode: Int) {
        TraceLogger.logInfo("$TAG setupLocalVideo ${localView != null}")
        val canvas = VideoCanvas(localView, mode, 0)
        sdk!!.setupLocalVideo(canvas)
    }

    /**
     * The uid ties this canvas to one remote user, and the log records that uid with whether a
     * view was given.
     */
    fun setupRemoteVideo(remoteView: SurfaceView?, mode: Int, uid: Int) {
        TraceLogger.logInfo("$TAG setupRemoteVideo ${remoteView != null} $uid")
        val canvas = VideoCanvas(remoteView, mode, uid)
        sdk!!.setupRemoteVideo(canvas)
    }

    fun muteRemoteAudioStream(uid: Int, muted: Boolean) {
        sdk?.muteRemoteAudioStream(uid, muted)
    }

    fun muteLocalAudioStream(mute: Boolean) {
        sdk!!.muteLocalAudioStream(mute)
    }

    fun setEnableWebSdkInteroperability(enable: Boolean) {
        sdk!!.enableWebSdkInteroperability(enable)
    }

    fun setLocalVideoMirrorMode(mode: Int) {
        sdk?.setLocalVideoMirrorMode(mode)
    }

    /**
     * Null entries are accepted. Adding the same listener twice makes it receive each event twice.
     */
    fun registerListener(listener: RtcEventListener?) {
        listeners.add(listener)
    }

    /**
     * Only one matching entry is removed per call, so a listener registered twice needs two calls.
     */
    fun unregisterListener(listener: RtcEventListener?) {
        listeners.remove(listener)
    }

    fun setRemoteRenderMode(uid: Int, renderMode: Int) {
        sdk?.setRemoteRenderMode(uid, renderMode)
    }

    fun muteLocalVideoStream(mute: Boolean) {
        sdk!!.muteLocalVideoStream(mute)
    }

    fun muteRemoteVideoStream(uid: Int, muted: Boolean) {
        sdk?.muteRemoteVideoStream(uid, muted)
    }

    fun startPreview() {
        sdk!!.startPreview()
    }

    /**
     * This is a static engine call, so it works even before any engine has been created.
     */
    fun createRendererView(context: Context?): SurfaceView {
        return RtcEngine.CreateRendererView(context)
    }

    fun muteAllRemoteAudioStreams(muted: Boolean) {
        sdk?.muteAllRemoteAudioStreams(muted)
    }

    fun muteAllRemoteVideoStreams(muted: Boolean) {
        sdk?.muteAllRemoteVideoStreams(muted)
    }

    fun setRemoteVideoStreamType(uid: Int, streamType: Int) {
        sdk!!.setRemoteVideoStreamType(uid, streamType)
    }

    fun setRemoteDefaultVideoStreamType(streamType: Int) {
        sdk!!.setRemoteDefaultVideoStreamType(streamType)
    }

    /**
     * Each loop walks a snapshot of the listeners, so registering or unregistering from another
     * thread or inside a callback takes effect from the next event. Callbacks that use !! fail on
     * a null entry, while those that use ?. skip it.
     */
    private val eventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            for (listener in listeners) {
                listener!!.onJoinChannelSuccess(channel, uid, elapsed)
            }
        }

        // Join and leave events are logged at error level before being forwarded.
        override fun onUserOffline(uid: Int, reason: Int) {
            TraceLogger.logError("$TAG onUserOffline $uid")
            for (listener in listeners) {
                listener!!.onUserOffline(uid, reason)
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            TraceLogger.logError("$TAG onUserJoined $uid")
            for (listener in listeners) {
                listener!!.onUserJoined(uid, elapsed)
            }
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            for (listener in listeners) {
                listener?.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            }
        }

        override fun onRtcStats(stats: RtcStats?) {
            for (listener in listeners) {
                listener!!.onRtcStats(stats)
            }
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            for (listener in listeners) {
                listener?.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            }
        }

        // This override, onUserMuteAudio and onRemoteAudioStats only call super and are not
        // forwarded to listeners.
        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            for (listener in listeners) {
                listener?.onNetworkQuality(uid, txQuality, rxQuality)
            }
        }

        // The base handler runs first, then each non-null listener gets the frame details.
        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
            for (listener in listeners) {
                listener?.onFirstRemoteVideoFrame(uid, width, height, elapsed)
            }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            super.onUserMuteAudio(uid, muted)
        }

        override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
            super.onRemoteAudioStats(stats)
        }
    }

    companion object {
        /**
         * The getter creates the manager on first read and returns the same object afterwards.
         */
        private var instance: RtcManager? = null
            get() {
                if (field == null) {
                    field = RtcManager()
                }
                return field
            }

        /**
         * Because get() is synchronized on the companion and is the only reader of instance,
         * concurrent first calls build just one RtcManager.
         */
        @JvmStatic
        @Synchronized
        fun get(): RtcManager {
            return instance!!
        }
    }
}
