/*
 * Video call screen built on BaseClassActivity. initData shows the name passed by the caller, sets
 * the assistant user type and then runs initAgora, with the local preview in fl_local_preview.
 * When a remote user joins, a renderer view bound to that uid is added to video_container and the
 * state label reads 通话中. The screen finishes when a remote user leaves or hang-up is tapped.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lanrerix.common.agora.sdk.manager.RtcManager
import com.lanrerix.common.base.BaseClassActivity
import com.lanrerix.common.core.CommonConstants
import com.lanrerix.teacher.assistant.R

/** The video call with a main teacher: the channel and ids come from the caller (TeacherMainActivity). */
class VideoChatActivity : BaseClassActivity() {
    override val layoutId: Int? = R.layout.activity_video_chat

    override fun initData() {
        findViewById<TextView>(R.id.tv_name).text = intent.getStringExtra("nameExtra")
        setType(CommonConstants.UserType.ASSISTANT.code)
        initAgora()
    }

    override fun initListener() {
        findViewById<View>(R.id.btn_hang_up).setOnClickListener { finish() }
    }

    override fun getLocalPreviewGroup(): ViewGroup? = findViewById(R.id.fl_local_preview)

    override fun isLocalPreview() = true

    override fun onRtcUserJoined(uid: Int, elapsed: Int) {
        // Every joining user adds another view. None is removed, since the first departure closes
        // the screen.
        val view: SurfaceView = RtcManager.get().createRendererView(this)
        findViewById<FrameLayout>(R.id.video_container).addView(view)
        RtcManager.get().setupRemoteVideo(view, 1, uid)
        findViewById<TextView>(R.id.tv_call_state).text = "通话中"
    }

    /** The other side hung up. */
    override fun onRtcUserOffline(uid: Int, reason: Int) {
        finish()
    }
}
