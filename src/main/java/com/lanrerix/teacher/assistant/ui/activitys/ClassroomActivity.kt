package com.lanrerix.teacher.assistant.ui.activitys

import android.view.GestureDetector
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.moshi.Moshi
import com.lanrerix.common.base.rtmentity.MusicChooseEntityJsonAdapter
import com.lanrerix.common.base.rtmentity.MusicSwitchEntityJsonAdapter
import com.lanrerix.common.bus.event.Event
import com.lanrerix.common.bus.event.EventBusUtils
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
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.model.entity.BaseBean
import com.lanrerix.teacher.assistant.network.TeacherCourseApi
import io.reactivex.disposables.CompositeDisposable
import java.io.File

class ClassroomActivity : AppCompatActivity() {

    /** Asks whether the camera should be opened. */
    private val openCameraDialog by lazy {
        BottomDialog.create(this, R.layout.dialog_remind).config { dialog ->
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.tv_msg).text =
                ResourceStrings.getString(R.string.open_camera)
            dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                cancelOpenCamera()
                dialog.dismiss()
            }
            // confirm button
            dialog.findViewById<Button>(2131296387).setOnClickListener {
                openCamera()
                dialog.dismiss()
            }
        }
    }

    /** Shown when the class time is over; confirming leaves the classroom. */
    private val classTimeoutDialog by lazy {
        BottomDialog.create(this, R.layout.dialog_info).config { dialog ->
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.tv_msg).text =
                ResourceStrings.getString(R.string.class_timeout_hint)
            // confirm button
            dialog.findViewById<Button>(2131296387).setOnClickListener {
                EventBusUtils.post(Event.create(1006))
                dialog.dismiss()
                finish()
            }
        }
    }

    /** Warns that only one minute of class time is left. */
    private val classTimeoutOneMinuteDialog by lazy {
        BottomDialog.create(this, R.layout.dialog_info).config { dialog ->
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.tv_msg).text =
                ResourceStrings.getString(R.string.class_timeout_one_minute_hint)
            // confirm button
            dialog.findViewById<Button>(2131296387).setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    private val musicBoardJsonAdapter by lazy {
        val moshi = Moshi.Builder().add(DrawStatusAdapter()).add(DrawTypeAdapter()).build()
        MusicBoardBeanJsonAdapter(moshi)
    }

    private val musicChooseJsonAdapter by lazy {
        val moshi = Moshi.Builder().build()
        MusicChooseEntityJsonAdapter(moshi)
    }

    private val musicSwitchJsonAdapter by lazy {
        val moshi = Moshi.Builder().build()
        MusicSwitchEntityJsonAdapter(moshi)
    }

    private val compositeDisposable by lazy { CompositeDisposable() }

    private val courseApi by lazy {
        RetrofitProvider.Builder().baseUrl("http://203.0.113.10:8111/").build()
            .create(TeacherCourseApi::class.java)
    }

    private fun createTraceObserver() = object : BaseObserver<BaseBean>() {
        override fun onFailure(msg: String) {
            TraceLogger.log(msg)
        }

        override fun onSuccess(model: BaseBean) {
        }
    }

    private fun createCourseStatusObserver(callback: (() -> Unit)?) = object : BaseObserver<BaseBean>() {
        override fun onFinish() {
            LoadingDialog.dismiss()
        }

        override fun onSuccess(model: BaseBean) {
            callback?.invoke()
        }

        override fun onFailure(msg: String) {
        }
    }

    /** Runs [callback] only when the response reports success with code "200". */
    private fun createResponseObserver(callback: (() -> Unit)?) = object : BaseObserver<BaseResponse>() {
        override fun onSuccess(model: BaseResponse) {
            if (model.success && model.code == "200") {
                callback?.invoke()
            }
        }

        override fun onFailure(msg: String) {
        }
    }

    private fun bindEndCourseClose(closeView: View, dialogContainer: FrameLayout, endCourseWrapper: View) {
        closeView.setOnClickListener {
            dialogContainer.visibility = View.GONE
            endCourseWrapper.visibility = View.GONE
        }
    }

    private fun showToastOnUiThread(message: String) {
        runOnUiThread { ToastUtil.showToast(message) }
    }

    private fun showMessageOnUiThread(message: String) {
        runOnUiThread { ToastUtil.showToast(message) }
    }

    /** Shows or hides the cause list inside [contentView] on each click. */
    private fun bindCauseToggle(toggleView: View, contentView: View) {
        toggleView.setOnClickListener {
            val llCauseContainer = contentView.findViewById<LinearLayout>(R.id.ll_cause_container)
            llCauseContainer.visibility =
                if (llCauseContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun captureResultHandler(screenCapMusicBoard: Boolean, file: File): (ClassroomActivity) -> Unit = {
        if (screenCapMusicBoard) {
            ToastUtil.showToast("图片已保存至" + file.absolutePath, true)
        } else {
            ToastUtil.showToast("图片保存失败，请重试！", false)
        }
    }

    private fun bindGestureDetector(view: View, gestureDetector: GestureDetector) {
        view.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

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
            llEndCourseDialog.findViewById<Button>(2131296387).setOnClickListener {
                llEndCourseDialog.visibility = View.GONE
                LoadingDialog.show(this)
                updateCourseStatus(4) {
                    EventBusUtils.post(Event.create(1006))
                    releaseClassroom()
                    dialog.dismiss()
                    finish()
                }
            }
        }
    }
}
