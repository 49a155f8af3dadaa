package com.lanrerix.common.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.SurfaceView
import android.view.ViewGroup
import android.view.WindowManager
import com.blankj.utilcode.util.TimeUtils
import com.lanrerix.common.agora.sdk.Callback
import com.lanrerix.common.agora.sdk.listener.RtcEventListener
import com.lanrerix.common.agora.sdk.listener.RtmEventListener
import com.lanrerix.common.agora.sdk.manager.RtcManager
import com.lanrerix.common.agora.sdk.manager.RtmManager
import com.lanrerix.common.agora.sdk.manager.SdkManager
import com.lanrerix.common.api.ApiService
import com.lanrerix.common.entity.ClassHistoryBean
import com.lanrerix.common.http.BaseObserver
import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.common.utils.LoadingDialog
import com.lanrerix.common.utils.ToastUtil
import com.lanrerix.common.utils.TraceLogger
import com.lanrerix.common.v1.model.entity.BaseResponse
import com.lanrerix.common.v1.utils.DownTimer
import permissions.dispatcher.ktx.constructPermissionsRequest
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.BeautyOptions
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Base for classroom screens. initAgora sets up the RTC and RTM managers and logs into RTM. A
 * successful login triggers initRtc and the RTM channel join. A DownTimer restarts the whole
 * sequence up to three times until the RTC join callback sets init. Subclasses supply preview
 * views and the open flags, and receive channel events through the onRtc* and onRtmMessageReceived
 * hooks.
 */
abstract class BaseClassActivity : BaseFragmentActivity() {
    companion object {
        /** 主播  */
        const val ROLE_BROADCASTER: Int = 1

        /** 观众  */
        const val ROLE_AUDIENCE: Int = 2
    }

    /**
     * Posts a behavior code with the current time, the channel id as courseScheduleId, the user id
     * and the role stored by setType. The request runs on the io scheduler and its result is
     * handled on the main thread. The callback runs only on success, and errors are ignored.
     */
    open fun recordClassRoomBehaviorAgoraLog(userBehavior: Int, callback: (() -> Unit)? = null) {
        // The subscription is held in compositeDisposable, so onDestroy can drop pending requests
        // with clear().
        compositeDisposable.add(
            courseApi.recordAudioAndVideoBehavior(
                ClassHistoryBean(
                    userTimestamp = TimeUtils.getNowString(),
                    courseScheduleId = getChannelID(),
                    userId = getMyUID(),
                    userType = type,
                    userBehavior = userBehavior
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    object : BaseObserver<BaseResponse>() {
                        override fun onFinish() {
                            // The loading dialog is closed here only when a callback was given;
                            // plain log calls leave the current dialog untouched.
                            if (callback != null) LoadingDialog.dismissLoading()
                        }

                        override fun onSuccess(model: BaseResponse) {
                            callback?.invoke()
                        }

                        override fun showError(msg: String) {
                        }
                    })
        )
    }

    /**
     * Logs each engine event and forwards it to the matching open onRtc* hook. It is registered in
     * initRtc and removed in exitRoom or before a retry.
     */
    private val rtcEventListener = object : RtcEventListener() {
        /**
         * 远端首帧视频解码完成
         * @param uid ID of the user whose video frame is received.
         * @param width Width (pixels) of the video stream.
         * @param height Height (pixels) of the video stream.
         * @param elapsed Time elapsed (ms).
         */
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            TraceLogger.logDebug("onFirstRemoteVideoDecoded uid = $uid , width = $width , height = $height , elapsed = $elapsed")
            this@BaseClassActivity.onRtcFirstRemoteVideoDecoded(uid, width, height, elapsed)
        }

        /**
         * 收到远端首帧视频
         * @param uid ID of the video frame sender.
         * @param width Width (pixels) of the video stream.
         * @param height Height (pixels) of the video stream.
         * @param elapsed Time elapsed (ms).
         */
        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
            TraceLogger.logDebug("onFirstRemoteVideoFrame")
            this@BaseClassActivity.onRtcFirstRemoteVideoFrame(uid, width, height, elapsed)
        }

        /**
         * 成功加入 RTC 频道
         * @param channel Channel name
         * @param uid User ID
         * @param elapsed Time elapsed (ms).
         */
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            TraceLogger.logDebug("channel:$channel" + " , uid：" + uid + " , elapsed:" + elapsed)
            // init and the dialog change happen on the UI thread, where the timer callbacks also
            // run their checks. The join is logged with code 12 before the subclass hook runs.
            this@BaseClassActivity.runOnUiThread {
                init = true
                showLoading("加载成功...",true)
                recordClassRoomBehaviorAgoraLog(12)
                this@BaseClassActivity.onRtcJoinChannelSuccess(channel, uid, elapsed)
            }
            // Dual-stream mode is set on the callback's own thread, outside the runOnUiThread
            // block, so it is not ordered with that block.
            if (this@BaseClassActivity.enableDualStreamMode()) {
                RtcManager.get().enableDualStreamMode(true)
            }
        }

        /**
         * 网络质量回调，质量较差时提示用户
         * @param uid 用户采用的ID。如果网络质量检测是本地用户做的，uid 是 0
         * @param txQuality 上行网络质量
         * @param rxQuality 下行网络质量
         */
        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            TraceLogger.logDebug("uid = $uid , txQuality = $txQuality , rxQuality = $rxQuality")
            // A value of 8 on either side returns without any message.
            if (txQuality == 8 || rxQuality == 8){
                return
            }
            // 学生端的 uid 为 "2" + 频道号
            if (uid != "2${getChannelID()}".toInt() && uid != 0){
                return
            }
            val title = if (uid == "2${getChannelID()}".toInt()) {
                "学生"
            } else {
                "您"
            }
            // Example: tx 2, rx 4 gives the unstable message. tx 6 gives the dropped message,
            // because 6 is checked first in the when.
            if (txQuality >= 3 || rxQuality >= 3){
                val disMessage = when {
                    txQuality == 6 || rxQuality == 6 -> {
                        "$title" + "已掉线，请检查或更换网络"
                    }
                    else -> {
                        "$title" + "的网络不稳定，请检查或更换网络"
                    }
                }
               // The callback can arrive off the main thread, so the toast is posted to it.
               runOnUiThread {
                   ToastUtil.showToast(disMessage)
               }
            }
        }

        /**
         * 远端视频状态变化
         * @param uid ID of the remote user whose video state changes.
         * @param reason The reason of the remote video state change.
         */
        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            TraceLogger.logDebug("onRemoteVideoStateChanged uid = $uid, reason = $reason , elapsed = $elapsed")
            this@BaseClassActivity.onRtcRemoteVideoStateChanged(uid, state, reason, elapsed)
        }

        /**
         * 另一个用户加入到频道中
         * @param uid User ID of the user joining the channel.
         */
        override fun onUserJoined(uid: Int, elapsed: Int) {
            TraceLogger.logDebug("onUserJoined uid：$uid")
            this@BaseClassActivity.onRtcUserJoined(uid, elapsed)
        }

        /**
         * 用户离开频道或掉线
         * @param uid ID of the user who went offline.
         */
        override fun onUserOffline(uid: Int, reason: Int) {
            TraceLogger.logDebug("onUserOffline uid：$uid")
            this@BaseClassActivity.onRtcUserOffline(uid, reason)
        }
    }

    /**
     * Only message delivery reaches subclasses; status changes and the channel join are just
     * logged.
     */
    private val rtmEventListener = object : RtmEventListener() {
        /**
         * 用户在线状态变化
         */
        override fun onPeersOnlineStatusChanged(map: Map<String, Int>) {
            TraceLogger.logDebug(map.toString())
        }

        /**
         * 成功加入 RTM 频道
         * @param channel Channel name
         */
        override fun onJoinChannelSuccess(channel: String?) {
            super.onJoinChannelSuccess(channel)
            TraceLogger.logDebug("加入${channel} 房间成功")
        }

        override fun onMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
            this@BaseClassActivity.onRtmMessageReceived(message, member)
        }
    }

    /**
     * These subclass flags are read once in initRtc before joining; returning true mutes the
     * matching local stream.
     */
    open fun muteLocalVideoStream() = false
    open fun muteLocalAudioStream() = false
    /**
     * Stores the role sent with every behavior log, shows the entering dialog and logs code 10.
     * type starts at 0, so logs sent before this call carry 0.
     */
    open fun setType(type: Int) {
        this.type = type
        showLoading("正在进入房间...", false)
        recordClassRoomBehaviorAgoraLog(10)
    }


    open fun enableDualStreamMode() = false

    open fun enableBeauty() = false

    // region UI拓展
    /** 本地视频RenderView盒子  */
    open fun getLocalVideoContainer(): ViewGroup? {
        return null
    }

    /**
     * Parent that receives the local SurfaceView, or its container, when isLocalPreview is true.
     * Returning null skips the preview.
     */
    abstract fun getLocalPreviewGroup(): ViewGroup?

    open fun isLocalPreview() = false
    // endregion UI拓展
    var init = false
    var count = 0

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Teardown order matters here. The timer is stopped first so it cannot reconnect, both
     * channels are left, then pending requests are cleared. Codes 15 and 16 are added after
     * clear(), which leaves the CompositeDisposable usable, so both requests are still sent.
     */
    override fun onDestroy() {
        super.onDestroy()
        onCancel()
        exitRoom()
        compositeDisposable.clear()
        recordClassRoomBehaviorAgoraLog(15)
        recordClassRoomBehaviorAgoraLog(16)
    }

    override fun onResume() {
        super.onResume()
        // The screen stays on while the activity is in the foreground; onStop clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Role stored by setType and sent as userType in each behavior log.
     */
    private var type = 0
    protected val compositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Reads the "channelId" intent extra, falling back to "123" when it is absent. The value is
     * used as the RTC and RTM channel name and as courseScheduleId in logs.
     */
    fun getChannelID(): String {
        return if (intent.getStringExtra("channelId") == null) {
            "123"
        } else {
            intent.getStringExtra("channelId")
        }
    }

    /**
     * Reads the same "channelId" extra as getChannelID, with the same fallback.
     */
    fun getCourseScheduleId(): String {
        return if (intent.getStringExtra("channelId") == null) {
            "123"
        } else {
            intent.getStringExtra("channelId")
        }
    }

    /**
     * Reads the "userId" extra, falling back to "123". The value is converted with toInt for the
     * RTM login and the preview tag, so it must be numeric.
     */
    fun getMyUID(): String {
        return if (intent.getStringExtra("userId") == null) {
            "123"
        } else {
            intent.getStringExtra("userId")
        }
    }

    /**
     * Retrofit service built on first use, serving the behavior log calls.
     */
    private val courseApi by lazy {
        RetrofitProvider.RetrofitBuilder()
            .setBaseUrl("http://203.0.113.10:8111/")
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Runs the RTC setup only after all four permissions are granted. The rationale is accepted
     * automatically and denial finishes the activity. It is called from the RTM login success, so
     * every retry that logs in again builds a new timer and joins again.
     */
    fun initRtc() {
        constructPermissionsRequest(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            onShowRationale = { req ->
                req.proceed()
            },
            onPermissionDenied = { finish() }
        ) {
                RtcManager.get().registerListener(rtcEventListener)
                // Cancels any earlier timer before replacing it, so only one retry loop is active.
                onCancel()
                // The first callback stops the timer once init is set. The second counts attempts.
                // While init is still false, it tears down both connections and logs in again
                // through initRtm, up to three times, and the fourth gives up with a restart
                // message. If init is true, it cancels the timer and hides the dialog.
                downTimer = DownTimer(10, 1, {
                    if (init){
                        onCancel()
                    }
                }, {
                    count++
                    // 最多重试 3 次
                    if (count <= 3 && !init){
                        if (downTimer != null){
                            downTimer?.start()
                        }
                        // The listeners are removed before leaving, so events caused by this
                        // teardown are not forwarded to the hooks.
                        recordClassRoomBehaviorAgoraLog(14)
                        RtmManager.get().unregisterListener(rtmEventListener)
                        RtcManager.get().unregisterListener(rtcEventListener)
                        RtmManager.get().leaveChannel()
                        RtcManager.get().leaveChannel()
                        RtmManager.get().loginOut()
                        showLoading("加载失败，正在重新加载...",false)
                        recordClassRoomBehaviorAgoraLog(17)
                        initRtm()
                    }else if (count > 3 && !init){
                        onCancel()
                        recordClassRoomBehaviorAgoraLog(18)
                        showLoading("加载失败，建议重启APP...",false)
                    }else{
                        onCancel()
                        showLoading("关闭Loading", true)
                    }
                })
                if (downTimer != null){
                    downTimer?.start()
                }
                // 直播模式、主播角色
                RtcManager.get().setChannelProfile(1)
                RtcManager.get().setClientRole(ROLE_BROADCASTER)
                if (muteLocalVideoStream()) {
                    RtcManager.get().muteLocalVideoStream(true)
                }
                if (muteLocalAudioStream()) {
                    RtcManager.get().muteLocalAudioStream(true)
                }
                // The SurfaceView is inserted at index 0 of the container, so the container's
                // other children draw over it. The container is tagged with the local uid as an
                // Int.
                if (isLocalPreview() && getLocalPreviewGroup() != null) {
                    // todo 优化代码结构
                    val surfaceView: SurfaceView = RtcEngine.CreateRendererView(applicationContext)
                    val container = getLocalVideoContainer()
                    if (container != null) {
                        container.tag = getMyUID().toInt()
                        container.addView(surfaceView, 0)
                        getLocalPreviewGroup()?.addView(container)
                    } else {
                        getLocalPreviewGroup()?.addView(surfaceView)
                    }
                    RtcManager.get().setupLocalVideo(surfaceView, 1)
                }
                if (this.enableBeauty()) {
                    RtcManager.get()
                        .setBeautyEffectOptions(
                            true,
                            BeautyOptions(
                                1,
                                0.7f,
                                0.5f,
                                0.1f
                            )
                        )
                }
                // Joins with the channel id and user id. Success arrives in
                // rtcEventListener.onJoinChannelSuccess, which sets init. initRtcSuccess runs
                // right after the join request, before that callback.
                RtcManager.get().joinChannel(
                    mapOf(
                        SdkManager.CHANNEL_ID to getChannelID(),
                        SdkManager.USER_ID to getMyUID()
                    )
                )
                this.initRtcSuccess()

            }.launch()
    }

    open fun initRtcSuccess() {
    }

    var downTimer: DownTimer? = null

    /**
     * Logs into RTM with the numeric user id. On success it moves to the UI thread, runs initRtc,
     * logs code 11 and joins the RTM channel. The listener is registered right after the login
     * call, not inside its callback.
     */
    private fun initRtm() {
        RtmManager.get()
            .login(null, getMyUID().toInt(), object : Callback<Void?> {
                override fun onSuccess(v: Void?) {
                    TraceLogger.logDebug("rtm login success")
                    if (getChannelID() != null) {
                        runOnUiThread {
                            initRtc()
                            recordClassRoomBehaviorAgoraLog(11)
                            RtmManager.get().joinChannel(
                                mapOf(SdkManager.CHANNEL_ID to getChannelID())
                            )
                        }
                        return
                    }
                }

                // Until a timer exists, the failure path retries on its own: each failure
                // increments count and posts initRtm after 10 s, skipped if the activity is
                // destroyed. Failures with count 1 to 3 retry, and the fourth shows the restart
                // message. Once initRtc has created a timer, the timer drives retries instead.
                override fun onFailure(e: Throwable?) {
                    runOnUiThread {
                        showLoading("加载失败，正在重新加载...",false)
                        // 计时器已建时由它重试；首次登录 10 秒后重试，最多 3 次
                        if (downTimer == null) {
                            if (++count <= 3) window.decorView.postDelayed({ if (!isDestroyed) initRtm() }, 10_000)
                            else showLoading("加载失败，建议重启APP...",false)
                        }
                        recordClassRoomBehaviorAgoraLog(13)
                        TraceLogger.logDebug("rtm login failure")
                    }
                }
            })
        RtmManager.get().registerListener(rtmEventListener)
    }

    /**
     * Always dismisses the current dialog first. visibility true means dismiss only; false shows a
     * new dialog with the given text.
     */
    open fun showLoading(text: String, visibility: Boolean = false) {
        LoadingDialog.dismissLoading()
        if (!visibility){
            LoadingDialog.showLoading(this,text)
        }

    }

    /**
     * Entry point: shows the dialog, initialises both managers with the same app id, then starts
     * the RTM login that leads to initRtc.
     */
    fun initAgora() {
        showLoading("加载中...")
        RtcManager.get().init(applicationContext, SdkManager.APP_ID)
        RtmManager.get().init(applicationContext, SdkManager.APP_ID)
        this.initRtm()
    }

    open fun onRtcUserJoined(uid: Int, elapsed: Int) {
    }

    open fun onRtcUserOffline(uid: Int, reason: Int) {
    }

    open fun onRtmMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
    }

    open fun onRtcJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
    }

    open fun onRtcFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
    }

    open fun onRtcFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
    }

    open fun onRtcRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {

    }

    /**
     * Unregisters both listeners before leaving the channels and logging out of RTM, so teardown
     * events never reach the hooks. The retry path in initRtc repeats these same steps.
     */
    open fun exitRoom() {
        RtmManager.get().unregisterListener(this.rtmEventListener)
        RtcManager.get().unregisterListener(this.rtcEventListener)
        RtmManager.get().leaveChannel()
        RtcManager.get().leaveChannel()
        RtmManager.get().loginOut()
    }

    /**
     * Does nothing when no timer has been created yet.
     */
    fun onCancel() {
        if (downTimer != null){
            downTimer?.cancel()
        }
    }
}
