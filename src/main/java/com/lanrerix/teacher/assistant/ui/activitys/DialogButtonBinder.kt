/*
 * Wires the buttons of a BottomDialog to actions on the shared ClassroomActivity, most of which
 * send an RTM message to the other side of the class. The messaging listeners follow one pattern:
 * show the loading dialog, send, then post a task to the activity handler that closes the loading
 * dialog 500 ms later. State such as the pen ban and the mirroring flag lives on the activity, not
 * on the dialog, so it persists across dialog instances. invoke expects the dialog's content view
 * to already contain every id it looks up.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.squareup.moshi.Moshi
import com.lanrerix.common.agora.sdk.manager.RtcManager
import com.lanrerix.common.agora.sdk.manager.RtmManager
import com.lanrerix.common.base.rtmentity.BanPenEntity
import com.lanrerix.common.base.rtmentity.BanPenEntityJsonAdapter
import com.lanrerix.common.base.rtmentity.MusicChooseEntity
import com.lanrerix.common.dialog.BottomDialog
import com.lanrerix.common.utils.LoadingDialog
import com.lanrerix.common.utils.TraceLogger
import com.lanrerix.teacher.assistant.R
import org.json.JSONObject

internal class DialogButtonBinder(
    private val activity: ClassroomActivity
) : Function1<BottomDialog, Unit> {

    /**
     * Each invoke builds fresh listener instances; the end-course button hands the dialog itself
     * to showEndCourseDialog.
     */
    override fun invoke(dialog: BottomDialog) {
        dialog.findViewById<View>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.btn_down_course)
            .setOnClickListener { this.activity.showEndCourseDialog(dialog) }
        dialog.findViewById<TextView>(R.id.tv_refresh_music).setOnClickListener(RefreshMusicClickListener(this.activity))
        dialog.findViewById<TextView>(R.id.tv_ding).setOnClickListener(DingClickListener(this.activity))
        dialog.findViewById<TextView>(R.id.tv_send_flower)
            .setOnClickListener(SendFlowerClickListener(this.activity, dialog))
        val banPaintView: TextView = dialog.findViewById(R.id.tv_ban_paint)
        banPaintView.setOnClickListener(BanPaintClickListener(this.activity, banPaintView))
        dialog.findViewById<TextView>(R.id.tv_cut_render).setOnClickListener(CutRenderClickListener(this.activity))
        dialog.findViewById<TextView>(R.id.tv_camera).setOnClickListener(CameraClickListener(this.activity))
    }

    /**
     * Flips the activity-wide student pen ban and broadcasts the new state; the label then names
     * the action that the next click will perform.
     */
    private class BanPaintClickListener(
        private val activity: ClassroomActivity,
        private val textView: TextView
    ) : View.OnClickListener {

        private class DismissLoadingTask : Runnable {
            override fun run() {
                LoadingDialog.dismissLoading()
            }
        }

        override fun onClick(v: View) {
            LoadingDialog.showLoading(activity)
            // The flag is toggled before sending, so the message carries the new state: banned
            // sends DataInfo(1), unbanned sends DataInfo(0).
            activity.mStuBanPain = !activity.mStuBanPain
            textView.text = if (activity.mStuBanPain) "开启学生画笔" else "禁用学生画笔"
            // A new Moshi instance and adapter are built on every click to serialize the entity,
            // with 4 as its second argument.
            RtmManager.get().sendMessage(
                BanPenEntityJsonAdapter(
                    Moshi.Builder().build()
                ).toJson(
                    BanPenEntity(
                        BanPenEntity.DataInfo(if (activity.mStuBanPain) 1 else 0),
                        4
                    )
                )
            )
            // The loading dialog closes on a fixed 500 ms timer rather than on a send result.
            activity.handler.postDelayed(DismissLoadingTask(), 500L)
        }
    }

    /**
     * Toggles the local camera preview.
     */
    private class CameraClickListener(
        private val activity: ClassroomActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Only the visibility of fl_local_preview is checked, so an INVISIBLE preview takes
            // the else branch just as a GONE one does.
            if (activity.findViewById<FrameLayout>(R.id.fl_local_preview).visibility == View.VISIBLE) {
                activity.findViewById<FrameLayout>(R.id.fl_local_preview).visibility = View.GONE
                activity.switchLocalVideo()
            } else {
                activity.showLocalPreview(false)
            }
        }
    }

    private class RefreshMusicClickListener(
        private val activity: ClassroomActivity
    ) : View.OnClickListener {

        private class DismissLoadingTask : Runnable {
            override fun run() {
                LoadingDialog.dismissLoading()
            }
        }

        /**
         * Resends the current course id and name, using the activity's shared
         * musicChooseJsonAdapter instead of building a new one.
         */
        override fun onClick(v: View) {
            LoadingDialog.showLoading(activity)
            RtmManager.get().sendMessage(
                activity.musicChooseJsonAdapter.toJson(
                    MusicChooseEntity(
                        MusicChooseEntity.MusicCourseInfo(
                            activity.courseId,
                            activity.courseName
                        ),
                        3
                    )
                )
            )
            activity.handler.postDelayed(DismissLoadingTask(), 500L)
        }
    }

    private class DingClickListener(
        private val activity: ClassroomActivity
    ) : View.OnClickListener {

        private class DismissLoadingTask : Runnable {
            override fun run() {
                LoadingDialog.dismissLoading()
            }
        }

        /**
         * Sends an envelope with MSG_TAG 10 whose DATA is the student id object serialized to a
         * string, so the receiver has to parse DATA a second time.
         */
        override fun onClick(v: View) {
            LoadingDialog.showLoading(activity)
            RtmManager.get().sendMessage(
                JSONObject().put(
                    "MSG_TAG",
                    10
                ).put(
                    "DATA",
                    JSONObject().put("id", activity.getWaitCourse()?.getStudent_id()).toString()
                ).toString()
            )
            activity.handler.postDelayed(DismissLoadingTask(), 500L)
        }
    }

    private class SendFlowerClickListener(
        private val activity: ClassroomActivity,
        private val dialog: BottomDialog
    ) : View.OnClickListener {

        private class DismissLoadingTask : Runnable {
            override fun run() {
                LoadingDialog.dismissLoading()
            }
        }

        /**
         * Sends the same envelope as the ding action but with MSG_TAG 9.
         */
        override fun onClick(v: View) {
            // Unlike the other actions, this one dismisses the bottom dialog before sending.
            this.dialog.dismiss()
            LoadingDialog.showLoading(activity)
            RtmManager.get().sendMessage(
                JSONObject().put(
                    "MSG_TAG",
                    9
                ).put(
                    "DATA",
                    JSONObject().put("id", activity.getWaitCourse()?.getStudent_id()).toString()
                ).toString()
            )
            activity.handler.postDelayed(DismissLoadingTask(), 500L)
        }
    }

    private class CutRenderClickListener(
        private val activity: ClassroomActivity
    ) : View.OnClickListener {

        private class DismissLoadingTask : Runnable {
            override fun run() {
                LoadingDialog.dismissLoading()
            }
        }

        /**
         * The log line and the check both read the child count of video_container.
         */
        override fun onClick(v: View) {
            TraceLogger.logDebug(activity.findViewById<FrameLayout>(R.id.video_container).getChildCount().toString())
            // Does nothing when the container is empty, so no loading dialog is shown and no flag
            // changes.
            if (activity.findViewById<FrameLayout>(R.id.video_container).getChildCount() > 0) {
                LoadingDialog.showLoading(activity)
                activity.clearVideoContainer()
                // uid is "2" followed by the student id (0 when there is no course)
                activity.mFlushUid = ("2" + (activity.getWaitCourse()?.getStudent_id() ?: 0)).toInt()
                // mFlushClassmate tracks whether remote view mirroring is on, and each click
                // switches between the two states.
                if (activity.mFlushClassmate) {
                    activity.mFlushClassmate = false
                    RtcManager.get().disableRemoteViewMirror()
                } else {
                    activity.mFlushClassmate = true
                    RtcManager.get().enableRemoteViewMirror()
                }
                // This is posted only inside the if, which matches the loading dialog that is
                // shown only here.
                activity.handler.postDelayed(DismissLoadingTask(), 500L)
            }
        }
    }
}
