/*
 * Shows the list of major teachers bound to the signed-in assistant teacher, and lets the user
 * bind a new one by code, start a video call, or open a message detail screen. initView builds the
 * RecyclerView and adds a footer that holds the bind-code field. initData shows the refresh
 * spinner and loads the list, and initListener wires up the footer button, the toolbar and
 * pull-to-refresh. Every request goes through the lazily built userService, is moved to the main
 * thread with RxUtils.ioToMain, and is added to compositeDisposable. A successful bind reloads the
 * list, and a video call first sends a push message and opens VideoChatActivity only after the
 * server accepts it.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.lanrerix.common.http.BaseObserver
import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.common.network.callback.RxUtils
import com.lanrerix.common.storage.toJsonRequestBody
import com.lanrerix.common.utils.LoadingDialog
import com.lanrerix.common.utils.ToastUtil
import com.lanrerix.common.utils.TraceLogger
import com.lanrerix.common.v1.imageloader.glide.GlideCircleTransform
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader
import com.lanrerix.common.v1.model.entity.BaseResponse
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.network.UserAccountApi as IUserServiceV1
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.model.entity.CustomJPushEntity
import com.lanrerix.teacher.assistant.model.entity.MajorTeachersEntity
import com.lanrerix.teacher.assistant.ui.base.BaseAuthActivity
import okhttp3.ResponseBody
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import permissions.dispatcher.ktx.constructPermissionsRequest

class TeacherMainActivity : BaseAuthActivity() {

    /**
     * These getters call findViewById on every access instead of caching the view, so they only
     * work once the layout from initLayout is set.
     */
    private val toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
    private val srl_refresh: SwipeRefreshLayout get() = findViewById(R.id.srl_refresh)
    private val rv_list: RecyclerView get() = findViewById(R.id.rv_list)
    /**
     * Assigned from the footer view in initView; initListener dereferences both, so it must run
     * after initView.
     */
    private lateinit var et_bindCode: EditText
    private lateinit var tv_addBindCode: TextView

    private val mAdapter by lazy { TeacherMainAdapter() }
    /**
     * Built on first use, then shared by the bind, list, and push requests.
     */
    private val userService: IUserServiceV1 by lazy {
        RetrofitProvider.RetrofitBuilder()
            .setBaseUrl("http://203.0.113.10:8111/")
            .build()
            .create(IUserServiceV1::class.java)
    }

    override fun initLayout(): Int? = R.layout.activity_teacher_main

    /**
     * Dark status-bar text over a white bar; fitsSystemWindows keeps the content from drawing
     * under the status bar.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true) // 原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，
            statusBarColor(R.color.white)
            fitsSystemWindows(true)
            init()
        }
    }

    override fun initData() {
        // Turns the spinner on before the first load, because only the pull gesture turns it on by
        // itself; onFinish in getAssistantBindingMajorTeachers turns it off.
        srl_refresh.isRefreshing = true
        getAssistantBindingMajorTeachers()
    }

    override fun initView() {

        srl_refresh.setColorSchemeResources(R.color.colorAccent)
        mAdapter.apply {
            this.animationEnable = true
        }
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = mAdapter

        // Inflated with rv_list as parent but not attached, so the footer gets the RecyclerView's
        // layout params; the adapter then shows it after the last item.
        val footerView =
            layoutInflater.inflate(R.layout.inclue_layout_teacher_main_footer, rv_list, false)
        tv_addBindCode = footerView.findViewById(R.id.tv_addBindCode)
        et_bindCode = footerView.findViewById(R.id.et_bindCode)
        mAdapter.addFooterView(footerView)

    }

    override fun initListener() {
        tv_addBindCode.setOnClickListener {
            val value = et_bindCode.text.toString()
            // Input made only of spaces trims to empty and is rejected, and the field's hint is
            // reused as the toast text.
            val trim = value.trim()
            if (trim.isEmpty()) {
                ToastUtil.showToast(et_bindCode.hint.toString())
                return@setOnClickListener
            }
            bindMajorTeach(trim)
        }
        // 顶部导航的点击事件
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // 下拉刷新
        srl_refresh.setOnRefreshListener {
            getAssistantBindingMajorTeachers()
        }

    }


    /**
     * 通过绑定码绑定主课老师
     */
    private fun bindMajorTeach(bindCode: String) {
        // The request carries the typed code together with the current user's id, so the server
        // links that major teacher to this assistant.
        val json = JSONObject()
        json.put("majorTeacherCode", bindCode)
        json.put("assistantTeacherId", UserSession.getUserId())
        LoadingDialog.showLoading(this@TeacherMainActivity)
        compositeDisposable.add(
            userService.bindTeacherByCode(json.toString().toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<ResponseBody>() {
                    override fun onSuccess(model: ResponseBody) {
                        // Reads the raw body once as JSON. A "code" of 200 starts a reload with
                        // the spinner shown, and "msg" is shown as a toast in both the success and
                        // failure cases.
                        val json = JSONObject(model.string())
                        val msg = json.optString("msg")
                        if (json.optInt("code") == 200) {
                            // 绑定成功 重新拉数据
                            srl_refresh.isRefreshing = true
                            getAssistantBindingMajorTeachers()
                        }
                        ToastUtil.showToast(msg)
                    }

                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                    }

                    // Closes the loading dialog opened before this request.
                    override fun onFinish() {
                        LoadingDialog.dismissLoading()
                    }
                })
        )
    }


    private fun callVideo(data: MajorTeachersEntity.Data) {
        TraceLogger.logDebug("name = ${data.majorTeacherName} \n tag = ${1} \n KEY_UID = ${UserSession.getUserId()} \n KEY_CHANNELID = ${UserSession.getUserId() + data.id}")

        // Computed once, so the push payload and the extras for VideoChatActivity carry the same
        // value.
        val channelId = UserSession.getUserId() + data.id

        val childJson = JSONObject()
        childJson.put("chanelId", channelId)
        childJson.put("toUserId", data.id.toString())
        childJson.put("fromUserName", UserSession.getAssistantTeacherName())
        childJson.put("fromUserId",UserSession.getUserId())
        // The payload wraps childJson under "data", next to a "msgType" field, and
        // sendJPushMessage sends it as a string.
        val json = JSONObject()
        json.put("msgType", 1000)
        json.put("data", childJson)
        // The callback runs only after the push request succeeds, so a failed push never opens the
        // call screen.
        sendJPushMessage(json.toString(), data.id) {
            startActivity(
                Intent(
                    this@TeacherMainActivity,
                    VideoChatActivity::class.java
                ).apply {
                    this.putExtra("nameExtra", data.majorTeacherName)
                    this.putExtra("tagExtra", 1)
                    this.putExtra("userId", UserSession.getUserId())
                    this.putExtra("channelId", channelId)
                }
            )
        }
    }

    inner class TeacherMainAdapter :
        BaseQuickAdapter<MajorTeachersEntity.Data, BaseViewHolder>(R.layout.item_teacher_main) {
        /**
         * Called for each row when it is bound; item is that row's entry from the list set in
         * getAssistantBindingMajorTeachers.
         */
        override fun convert(holder: BaseViewHolder, item: MajorTeachersEntity.Data) {

            holder.setText(R.id.tv_teacherName, item.majorTeacherName)
            // An empty or null photo URL loads the bundled demo drawable instead; teacherpic is
            // shown while loading and if the load fails.
            GlideImageLoader
                .with(context)
                .load(if (TextUtils.isEmpty(item.userPhotoUrl)) R.drawable.ic_teacher_demo else item.userPhotoUrl)
                .placeholder(R.drawable.teacherpic)
                .error(R.drawable.teacherpic)
                .transform(GlideCircleTransform(mContext, 2))
                .build()
                .into(holder.getView<ImageView>(R.id.iv_teacherHead))

            // For example, bindingStudentNum 3 produces "学生3人".
            holder.setText(R.id.tv_studentNum, "学生%d人".format(item.bindingStudentNum))

            // Listeners are set again on every bind, so a recycled row always acts on its current
            // item.
            holder.getView<View>(R.id.iv_call).setOnClickListener {
                callVideo(item)
            }
            holder.getView<View>(R.id.btn_news_detail).setOnClickListener {
                openMessageDetails(item)
            }


        }
    }

    /**
     * 查询有没有绑定主课老师
     */
    private fun getAssistantBindingMajorTeachers() {

        // The list is requested by the assistant's user id only.
        val json = JSONObject()
        json.put("assistantTeacherId", UserSession.getUserId())
        compositeDisposable.add(
            userService.getBindingMajorTeachers(json.toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<MajorTeachersEntity>() {
                    // Stops the spinner, whichever of initData, pull-to-refresh, or a successful
                    // bind started it.
                    override fun onFinish() {
                        srl_refresh.isRefreshing = false
                    }

                    override fun onSuccess(model: MajorTeachersEntity) {
                        // A null data field leaves the current list in place; an empty list clears
                        // it.
                        model.data?.let {
                            mAdapter.setList(it)
                        }
                    }

                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                    }
                })
        )
    }

    /**
     * Shows the loading dialog, sends customMessage as a push to toUserId, and calls success only
     * when the server confirms delivery.
     */
    private fun sendJPushMessage(customMessage: String, toUserId: Int, success: () -> Unit) {
        LoadingDialog.showLoading(this@TeacherMainActivity)
        val jiGuangMsgEntity = CustomJPushEntity(
            toUserId,
            1,
            "主课老师的视频呼叫...",
            customMessage
        )
        compositeDisposable.add(
            userService.sendRelatedJPushMessage(jiGuangMsgEntity)
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse>() {
                    override fun onFinish() {
                        LoadingDialog.dismissLoading()
                    }

                    override fun onSuccess(model: BaseResponse) {
                        // Both the success flag and the string code "200" are required; otherwise
                        // the server's msg is shown and success is never called.
                        if (model.success && model.code == "200") {
                            success()
                        } else {
                            ToastUtil.showToast(model.msg)
                        }
                    }

                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                    }
                })
        )
    }


    // 获取录音与存储权限后打开详情页
    fun openMessageDetails(item: MajorTeachersEntity.Data) {
        // The action opens MyNewsDetailsActivity only after all four permissions are granted. The
        // rationale step proceeds at once, with no explanation shown.
        constructPermissionsRequest(
            *arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
            ),
            onShowRationale = {
                it.proceed()
            },
            onPermissionDenied = { ToastUtil.showToast("请先开启权限~") },
            onNeverAskAgain = null
        ) {
            startActivity<MyNewsDetailsActivity>("MainName" to item.majorTeacherName, "mainId" to item.id)
        }.launch()
    }
}
