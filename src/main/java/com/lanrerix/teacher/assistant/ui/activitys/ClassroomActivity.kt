/*
 * Runs the assistant's side of a live class. It joins the channel for the scheduled course, shows
 * the student's remote video and an optional local camera preview, and renders music-board pages
 * and strokes that arrive as RTM messages. initData writes the channel and user ids into the
 * intent before initAgora and then schedules the one-minute warning and the timeout dialog on the
 * main-thread handler, and onDestroy clears those callbacks. Incoming messages are routed by their
 * MSG_TAG to the board fragment, the page switcher or the course id and name fields. Ending the
 * course goes through updateCourseStatus, whose success callback posts event 1006, exits the room
 * and finishes the activity.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.SurfaceView
import android.view.ViewGroup
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.squareup.moshi.Moshi
import com.lanrerix.common.base.rtmentity.MusicChooseEntityJsonAdapter
import com.lanrerix.common.base.rtmentity.MusicSwitchEntityJsonAdapter
import com.lanrerix.common.agora.sdk.manager.RtcManager
import com.lanrerix.common.base.BaseClassActivity
import com.lanrerix.common.base.rtmentity.MusicSwitchEntity
import com.lanrerix.common.core.CommonConstants
import com.lanrerix.common.entity.ClassHistoryBean
import com.lanrerix.common.v1.eventbus.Event
import com.lanrerix.common.v1.eventbus.EventBusUtils
import com.lanrerix.common.dialog.BottomDialog
import com.lanrerix.common.http.BaseObserver
import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.common.utils.LoadingDialog
import com.lanrerix.common.utils.ResourceStrings
import com.lanrerix.common.utils.ToastUtil
import com.lanrerix.common.utils.TraceLogger
import com.lanrerix.common.v1.model.entity.BaseResponse
import com.lanrerix.common.widget.musicboard.DrawStatusAdapter
import com.lanrerix.common.widget.musicboard.DrawTypeAdapter
import com.lanrerix.common.widget.musicboard.MusicBoardBeanJsonAdapter
import com.lanrerix.common.widget.musicboard.MusicBoardColor
import com.lanrerix.common.widget.musicboard.MusicCourseFragment
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleBean
import com.lanrerix.teacher.assistant.model.entity.BaseBean
import com.lanrerix.teacher.assistant.network.TeacherCourseApi
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.File

class ClassroomActivity : BaseClassActivity() {

    /** Asks whether the camera should be opened. */
    private val openCameraDialog by lazy {
        // The dialog is built once, on first show, and cannot be cancelled, so the user must pick
        // a button. Both buttons end in switchLocalVideo, which keeps the mute state in step with
        // the preview's visibility.
        BottomDialog.create(this, R.layout.dialog_remind).configure { dialog ->
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.tv_msg).text =
                ResourceStrings.getStringById(R.string.open_camera)
            dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                cancelOpenCamera()
                dialog.dismiss()
            }
            // confirm button
            dialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                openCamera()
                dialog.dismiss()
            }
        }
    }

    /** Shown when the class time is over; confirming leaves the classroom. */
    private val classTimeoutDialog by lazy {
        BottomDialog.create(this, R.layout.dialog_info).configure { dialog ->
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.tv_msg).text =
                ResourceStrings.getStringById(R.string.class_timeout_hint)
            // confirm button
            dialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                // Posts the same event 1006 as the end-course path and then finishes, but it skips
                // the status update and releaseClassroom.
                EventBusUtils.post(Event.create<Any>(1006))
                dialog.dismiss()
                finish()
            }
        }
    }

    /** Warns that only one minute of class time is left. */
    private val classTimeoutOneMinuteDialog by lazy {
        BottomDialog.create(this, R.layout.dialog_info).configure { dialog ->
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.tv_msg).text =
                ResourceStrings.getStringById(R.string.class_timeout_one_minute_hint)
            // confirm button
            dialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    private val musicBoardJsonAdapter by lazy {
        // Only the board adapter needs the custom draw-status and draw-type adapters registered on
        // its Moshi; the choose and switch adapters use a plain Moshi.
        val moshi = Moshi.Builder().add(DrawStatusAdapter()).add(DrawTypeAdapter()).build()
        MusicBoardBeanJsonAdapter(moshi)
    }

    val musicChooseJsonAdapter by lazy {
        val moshi = Moshi.Builder().build()
        MusicChooseEntityJsonAdapter(moshi)
    }

    private val musicSwitchJsonAdapter by lazy {
        val moshi = Moshi.Builder().build()
        MusicSwitchEntityJsonAdapter(moshi)
    }

    private val courseApi by lazy {
        // The Retrofit client is created on the first updateCourseStatus call, with a fixed base
        // URL.
        RetrofitProvider.RetrofitBuilder().setBaseUrl("http://203.0.113.10:8111/").build()
            .create(TeacherCourseApi::class.java)
    }

    private fun createTraceObserver() = object : BaseObserver<BaseBean>() {
        override fun showError(msg: String) {
            TraceLogger.logInfo(msg)
        }

        override fun onSuccess(model: BaseBean) {
        }
    }

    /**
     * onFinish dismisses the loading dialog that the end-course confirm button shows. Errors are
     * ignored and the callback never runs, so after a failed update the classroom stays open.
     */
    private fun createCourseStatusObserver(callback: (() -> Unit)?) = object : BaseObserver<BaseBean>() {
        override fun onFinish() {
            LoadingDialog.dismissLoading()
        }

        override fun onSuccess(model: BaseBean) {
            callback?.invoke()
        }

        override fun showError(msg: String) {
        }
    }

    /** Runs [callback] only when the response reports success with code "200". */
    private fun createResponseObserver(callback: (() -> Unit)?) = object : BaseObserver<BaseResponse>() {
        override fun onSuccess(model: BaseResponse) {
            // Both checks must pass. A successful response with another code, such as "201", does
            // nothing.
            if (model.success && model.code == "200") {
                callback?.invoke()
            }
        }

        override fun showError(msg: String) {
        }
    }

    private fun bindEndCourseClose(closeView: View, dialogContainer: FrameLayout, endCourseWrapper: View) {
        // Hides the outer container and the end-course wrapper together, so reopening starts with
        // both hidden.
        closeView.setOnClickListener {
            dialogContainer.visibility = View.GONE
            endCourseWrapper.visibility = View.GONE
        }
    }

    private fun showToastOnUiThread(message: String) {
        // Posts the toast to the main thread, so callers on RTC or RTM callback threads can use
        // it.
        runOnUiThread { ToastUtil.showToast(message) }
    }

    private fun showMessageOnUiThread(message: String) {
        runOnUiThread { ToastUtil.showToast(message) }
    }

    /** Shows or hides the cause list inside [contentView] on each click. */
    private fun bindCauseToggle(toggleView: View, contentView: View) {
        toggleView.setOnClickListener {
            // The container is looked up on every click, so it must exist in contentView at that
            // moment. GONE or INVISIBLE both become VISIBLE.
            val llCauseContainer = contentView.findViewById<LinearLayout>(R.id.ll_cause_container)
            llCauseContainer.visibility =
                if (llCauseContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /**
     * The returned lambda ignores the activity it is given, and the toast depends only on the
     * flag. The file path appears only when the flag is true.
     */
    private fun captureResultHandler(screenCapMusicBoard: Boolean, file: File): (ClassroomActivity) -> Unit = {
        if (screenCapMusicBoard) {
            ToastUtil.showToast("图片已保存至" + file.absolutePath, true)
        } else {
            ToastUtil.showToast("图片保存失败，请重试！", false)
        }
    }

    private fun bindGestureDetector(view: View, gestureDetector: GestureDetector) {
        // Returning true consumes every touch even when the detector ignores it, so the view's own
        // click handling never runs.
        view.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    /**
     * Each click on endCourseView sets new listeners on the inner buttons, replacing the earlier
     * ones. close dismisses the whole sheet, and cancel only hides the confirm layer.
     */
    private fun bindEndCourseDialog(dialog: BottomDialog, closeView: View, endCourseView: View) {
        closeView.setOnClickListener {
            dialog.dismiss()
        }
        endCourseView.setOnClickListener {
            val dialogContainer = dialog.findViewById<FrameLayout>(R.id.fl_dialog_container)
            dialogContainer.visibility = View.VISIBLE
            val llEndCourseDialog = dialogContainer.findViewById<LinearLayout>(R.id.ll_end_course_dialog)
            llEndCourseDialog.visibility = View.VISIBLE
            llEndCourseDialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                llEndCourseDialog.visibility = View.GONE
                dialogContainer.visibility = View.GONE
            }
            // confirm button: ends the course and leaves the classroom
            llEndCourseDialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                llEndCourseDialog.visibility = View.GONE
                LoadingDialog.showLoading(this)
                // Runs only after a successful status update. The steps are post the event, exit
                // the room, dismiss the sheet, then finish.
                updateCourseStatus(4) {
                    EventBusUtils.post(Event.create<Any>(1006))
                    releaseClassroom()
                    dialog.dismiss()
                    finish()
                }
            }
        }
    }

    override val layoutId: Int? = R.layout.activity_classroom

    /**
     * The main-looper handler is shared by the class timers and clearVideoContainer; onDestroy
     * removes everything pending on it.
     */
    val handler = Handler(Looper.getMainLooper())
    var mStuBanPain = false
    /**
     * The uid of the last remote user who joined, which showRemoteVideo renders. It stays 0 until
     * someone joins.
     */
    var mFlushUid = 0
    var mFlushClassmate = false
    var courseId = ""
    var courseName = ""

    /**
     * Read from the intent on every call. It is null when the extra is missing, in which case the
     * channelId written in initData is the text "null".
     */
    fun getWaitCourse(): CourseScheduleBean.DataBean? = intent.getParcelableExtra("CourseSchedule")

    override fun initData() {
        // These extras are written before initAgora is called.
        intent.putExtra("channelId", getWaitCourse()?.id.toString())
        intent.putExtra("userId", UserSession.getUserId())
        setType(CommonConstants.UserType.ASSISTANT.code)
        initAgora()
        // left is the time remaining until the end. For an end time 10 minutes ahead, left is
        // 600000, the warning fires at 540000 ms and the timeout dialog at 600000 ms. With 60000
        // ms or less left, no warning is scheduled. A past end time shows the timeout dialog at
        // once.
        val left = TimeUtils.string2Millis(getWaitCourse()?.end_time) - System.currentTimeMillis()
        if (left > 60_000) handler.postDelayed({ classTimeoutOneMinuteDialog.show() }, left - 60_000)
        handler.postDelayed({ classTimeoutDialog.show() }, left)
    }

    override fun initListener() {
        findViewById<View>(R.id.btn_more).setOnClickListener {
            // Each click builds a new bottom sheet, and DialogButtonBinder wires its buttons
            // against this activity.
            BottomDialog.create(this, R.layout.dialog_classroom_more).configure(DialogButtonBinder(this))
                .fullWidth().setGravity(Gravity.BOTTOM).show()
        }
    }

    override fun getLocalPreviewGroup(): ViewGroup? = findViewById(R.id.fl_local_preview)

    override fun isLocalPreview() = true

    /** The camera starts off; the open-camera prompt comes once in the room. */
    override fun muteLocalVideoStream() = true

    /**
     * Joining never opens the camera directly. It always goes through the open-camera prompt.
     */
    override fun onRtcJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        showLocalPreview(true)
    }

    override fun onRtcUserJoined(uid: Int, elapsed: Int) {
        // A later joiner replaces the earlier one, because only one uid is kept and the container
        // is rebuilt.
        mFlushUid = uid
        showRemoteVideo()
    }

    override fun onRtcUserOffline(uid: Int, reason: Int) {
        // Clears the video for any user who leaves, whichever uid it is.
        findViewById<FrameLayout>(R.id.video_container).removeAllViews()
    }

    /** Board points (1), the score page shown (2) and the music in class (3) from the channel. */
    override fun onRtmMessageReceived(message: RtmMessage?, member: RtmChannelMember?) {
        // A null message or text is dropped. Tag 1 parses only the DATA field, tags 2 and 3 parse
        // the whole text, and a missing MSG_TAG reads as 0 and matches no case.
        val text = message?.text ?: return
        val json = JSONObject(text)
        when (json.optInt("MSG_TAG")) {
            1 -> musicBoard()?.drawLine(musicBoardJsonAdapter.fromJson(json.optString("DATA")))
            2 -> musicSwitchJsonAdapter.fromJson(text)?.data?.let { showMusicPage(it) }
            3 -> musicChooseJsonAdapter.fromJson(text)?.data?.let {
                courseId = it.courseId
                courseName = it.courseName
            }
        }
    }

    /**
     * The safe cast gives null when no MusicCourseFragment is attached, so tag-1 strokes are
     * dropped until a page has been shown.
     */
    private fun musicBoard() = supportFragmentManager.findFragmentById(R.id.fl_music_board) as? MusicCourseFragment

    private fun showMusicPage(page: MusicSwitchEntity.PageInfo) {
        findViewById<View>(R.id.fl_music_board).visibility = View.VISIBLE
        // Every page switch creates a new fragment. commitNow runs the replace synchronously, so
        // the fragment is in place before drawing is enabled and the red paint is set.
        val fragment = MusicCourseFragment.newInstance(page.imgUrl, getChannelID(), page.pageNum, getMyUID().toInt())
        supportFragmentManager.beginTransaction().replace(R.id.fl_music_board, fragment).commitNow()
        fragment.enableDraw(true)
        fragment.setPaintColorString(MusicBoardColor.RED.getStringColor())
    }

    private fun showRemoteVideo() {
        val container = findViewById<FrameLayout>(R.id.video_container)
        // A new SurfaceView is made on every call, and the old one is removed before it is added.
        // The 1 is passed to setupRemoteVideo as it stands.
        val view: SurfaceView = RtcManager.get().createRendererView(this)
        container.removeAllViews()
        container.addView(view)
        RtcManager.get().setupRemoteVideo(view, 1, mFlushUid)
    }

    /** Drops the student's view; it is set up again (for [mFlushUid]) once the click is done. */
    fun clearVideoContainer() {
        findViewById<FrameLayout>(R.id.video_container).removeAllViews()
        handler.post { showRemoteVideo() }
    }

    /** With [ask] the open-camera prompt decides; otherwise the preview and camera go on. */
    fun showLocalPreview(ask: Boolean) {
        if (ask) {
            openCameraDialog.show()
            return
        }
        findViewById<View>(R.id.fl_local_preview).visibility = View.VISIBLE
        switchLocalVideo()
    }

    /** Sends the camera while the preview shows, and stops it otherwise. */
    fun switchLocalVideo() {
        // The stream is muted when the preview is GONE or INVISIBLE and sent only when it is
        // VISIBLE.
        RtcManager.get().muteLocalVideoStream(findViewById<View>(R.id.fl_local_preview).visibility != View.VISIBLE)
    }

    fun openCamera() = showLocalPreview(false)

    fun cancelOpenCamera() {
        // The preview is hidden first, so switchLocalVideo reads it as not visible and mutes the
        // camera.
        findViewById<View>(R.id.fl_local_preview).visibility = View.GONE
        switchLocalVideo()
    }

    fun showEndCourseDialog(dialog: BottomDialog) {
        // Binds the sheet's close and end-course views, then clicks end-course in code so the
        // confirm layer opens at once.
        val endCourse = dialog.findViewById<View>(R.id.btn_down_course)
        bindEndCourseDialog(dialog, dialog.findViewById(R.id.btn_close), endCourse)
        endCourse.performClick()
    }

    /** Sets the course's status (4: the class is over) as a classroom behaviour record. */
    private fun updateCourseStatus(status: Int, callback: () -> Unit) {
        // The request subscribes on the IO scheduler and delivers on the main thread, so the
        // callback can touch views and finish. It is added to compositeDisposable, which holds the
        // subscription.
        compositeDisposable.add(
            courseApi.recordClassRoomBehavior(
                ClassHistoryBean(TimeUtils.getNowString(), getCourseScheduleId(), getMyUID(), CommonConstants.UserType.ASSISTANT.code, status)
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createCourseStatusObserver(callback))
        )
    }

    fun releaseClassroom() {
        exitRoom()
    }

    override fun onDestroy() {
        // Removes the pending warning and timeout dialogs and any queued video rebuild, so none of
        // them runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
