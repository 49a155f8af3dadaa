/*
 * Shows one scheduled lesson to an assistant teacher. The lesson passed in the launching Intent
 * fills the header, and a server request for the schedule detail fills the three requirement
 * sections and the list of classroom scores. pageData holds the last detail that was fetched; the
 * edit, upload and voice-playback clicks read it, so they do nothing until a fetch succeeds. Voice
 * playback uses the shared AudioPlayerManager singleton and one frame animator, and the player's
 * complete and stop callbacks end the animation and reset all three icons. Cancelling the lesson
 * and removing a score are confirmed in dialogs before the request is sent, and event-bus codes
 * 1001 to 1003 trigger a new fetch.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.lanrerix.common.base.BaseSimpleActivity
import com.lanrerix.common.dialog.BottomDialog as CommonDialog
import com.lanrerix.common.http.BaseObserver
import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.common.storage.toJsonRequestBody
import com.lanrerix.common.utils.LoadingDialog
import com.lanrerix.common.utils.ResourceStrings
import com.lanrerix.common.utils.ToastUtil
import com.lanrerix.common.core.CommonConstants.UserType
import com.lanrerix.common.v1.eventbus.Event
import com.lanrerix.common.v1.eventbus.EventBusUtils
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader
import com.lanrerix.common.v1.model.entity.BaseResponse
import com.lanrerix.common.network.callback.RxUtils
import com.lanrerix.common.v1.util.AudioPlayerManager
import com.lanrerix.common.v1.util.DimenUtils
import com.lanrerix.common.v1.util.DividerItemDecorationFactory
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.network.TeacherCourseApi as IClassRoomService
import com.lanrerix.teacher.assistant.network.ServiceFactory
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.model.entity.BaseBean
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleDetailBean
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleDetailEntity
import com.lanrerix.teacher.assistant.model.entity.StudentToDayCourseList
import com.lanrerix.teacher.assistant.ui.web.WebActivity

import org.jetbrains.anko.startActivity

import org.json.JSONObject

class PrepareLessonsActivity : BaseSimpleActivity() {

    /**
     * Each view property is a getter that calls findViewById on every access, so nothing is cached
     * and a view can only be found once the content view holds it.
     */
    private val toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
    private val srl_refresh: SwipeRefreshLayout get() = findViewById(R.id.srl_refresh)
    private val iv_head: ImageView get() = findViewById(R.id.iv_head)
    private val tv_courseName: TextView get() = findViewById(R.id.tv_courseName)
    private val tv_times: TextView get() = findViewById(R.id.tv_times)
    private val tv_studentName: TextView get() = findViewById(R.id.tv_studentName)
    private val tv_sex: TextView get() = findViewById(R.id.tv_sex)
    private val tv_age: TextView get() = findViewById(R.id.tv_age)
    private val tv_teacherMainRequirement: TextView get() = findViewById(R.id.tv_teacherMainRequirement)
    private val rl_teacherMainVoiceRequirement: RelativeLayout get() = findViewById(R.id.rl_teacherMainVoiceRequirement)
    private val iv_teacherMainVoiceRequired: ImageView get() = findViewById(R.id.iv_teacherMainVoiceRequired)
    private val tv_teacherMainVoiceRequired: TextView get() = findViewById(R.id.tv_teacherMainVoiceRequired)
    private val tv_assistantRequiredEdit: TextView get() = findViewById(R.id.tv_assistantRequiredEdit)
    private val tv_assistantRequirement: TextView get() = findViewById(R.id.tv_assistantRequirement)
    private val rl_assistantVoiceRequirement: RelativeLayout get() = findViewById(R.id.rl_assistantVoiceRequirement)
    private val iv_assistantVoiceRequirement: ImageView get() = findViewById(R.id.iv_assistantVoiceRequirement)
    private val tv_assistantVoiceRequirement: TextView get() = findViewById(R.id.tv_assistantVoiceRequirement)
    private val tv_studentRequirement: TextView get() = findViewById(R.id.tv_studentRequirement)
    private val rl_studentVoiceRequirement: RelativeLayout get() = findViewById(R.id.rl_studentVoiceRequirement)
    private val iv_studentVoiceRequired: ImageView get() = findViewById(R.id.iv_studentVoiceRequired)
    private val tv_studentVoiceRequired: TextView get() = findViewById(R.id.tv_studentVoiceRequired)
    private val tv_addCourseScore: TextView get() = findViewById(R.id.tv_addCourseScore)
    private val rv_list: RecyclerView get() = findViewById(R.id.rv_list)
    private val tv_cancelCourse: TextView get() = findViewById(R.id.tv_cancelCourse)

    /**
     * Stays 0 unless the Intent carries a courseSchedule; every request and every extra sent to
     * another screen uses this value.
     */
    private var courseId = 0 //课程Id
    /**
     * Built on first use and used for the detail and cancel requests; removing a score goes
     * through ServiceFactory's course API instead.
     */
    private val apiWork by lazy {
        RetrofitProvider.RetrofitBuilder()
                .setBaseUrl("http://203.0.113.10:8111/")
                .build()
                .create(IClassRoomService::class.java)
    }

    /**
     * courseData comes from the Intent and fills only the header, while pageData comes from the
     * server and drives the rest of the page and the click handlers.
     */
    private var courseData:StudentToDayCourseList.Data.WaitCourse ?= null
    private var pageData: CourseScheduleDetailEntity.Data ?= null
    /**
     * An inner class, so its rows can open dialogs on this activity and call deleteUserOperm.
     */
    private val musicAdapter:MusicCourseAdapter by lazy {
        MusicCourseAdapter()
    }
    //音频练习动画采用的是逐帧动画
    private val voiceAnimator: ValueAnimator = ValueAnimator.ofInt(0, 3)
    /**
     * Frames in playback order; wave_3 also serves as the resting image set by resetVoiceView.
     */
    private val voiceTransformRes = intArrayOf(
            R.drawable.ic_voice_sound_wave_1,
            R.drawable.ic_voice_sound_wave_2,
            R.drawable.ic_voice_sound_wave_3
    )


    /**
     * 播放录音逐帧动画
     *
     * @param imageView
     */
    private fun animVoiceToImageView(imageView: ImageView) {
        // Every call sets infinite repeats of 1500 ms passes and attaches a listener that writes
        // frames into the given view; clearVoiceAnim removes the listeners when playback completes
        // or stops.
        voiceAnimator.repeatCount = ValueAnimator.INFINITE
        voiceAnimator.duration = 1500
        voiceAnimator.addUpdateListener { animation ->
            val index = animation.animatedValue as Int
            // ofInt(0, 3) reaches 3 at the end of a pass, so the modulo maps it back into the
            // three frames: 0 gives wave_1, 2 gives wave_3, 3 gives wave_1 again.
            imageView.setImageResource(voiceTransformRes[index % voiceTransformRes.size])
        }
        voiceAnimator.start()
    }

    /**
     *取消课程
     */
    private fun cancelCourse(onCancelled:() -> Unit){
        // The body carries the lesson id, the logged-in user id and the assistant user-type code.
        val param = JSONObject().apply {//请求参数
            put("courseScheduleId",courseId)
            put("userId",UserSession.getUserId())
            put("userType",UserType.ASSISTANT.code)
        }
        // Added to compositeDisposable so the subscription is tracked with the activity's other
        // requests.
        compositeDisposable.add(apiWork
                .cancelUserCourseSchedule(param.toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object :BaseObserver<BaseBean>(){
                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                    }

                    // Runs after success or error, so the confirmation dialog passed in as
                    // onCancelled is dismissed and the loading shown by the confirm button is
                    // hidden in both cases.
                    override fun onFinish() {
                        onCancelled()
                        LoadingDialog.dismissLoading()
                    }

                    override fun onSuccess(model: BaseBean) {
                        ToastUtil.showToast(model.msg)
                        onCancelled()
                        // Only code 200 posts event 1006 and closes the screen; with any other
                        // code the server message is shown and the page stays open.
                        if(model.code == 200){
                            EventBusUtils.post(Event.create<Any>(1006))
                            finish()
                        }
                    }
                }))
    }

    /**
     * Sends the score's id as courseScheduleUserPermId. The dialog is dismissed in onFinish
     * whether the request succeeds or fails, but success runs only from onSuccess, so the list row
     * stays when the request errors.
     */
    private fun deleteUserOperm(musicCourseId:Int,dialog: CommonDialog,success:()->Unit){
        val params = JSONObject().apply {
            put("courseScheduleUserPermId",musicCourseId)
        }
        compositeDisposable.add(ServiceFactory.createCourseApi()
                .deleteUserOperm(params.toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse>(){
                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                    }

                    override fun onFinish() {
                        dialog.dismiss()
                        LoadingDialog.dismissLoading()
                    }

                    override fun onSuccess(model: BaseResponse) {
                        success()
                    }
                }))
    }

    /**
     * 获取日排课详情
     */
    private fun getCourseScheduleDetail(){
        // The only parameter is the lesson id taken from the Intent.
        val param = JSONObject().apply {//请求参数
            put("courseScheduleId",courseId)
        }
        compositeDisposable.add(apiWork
                .getCourseScheduleDetailInfo(param.toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<CourseScheduleDetailEntity>(){
                    override fun showError(msg: String) {
                        ToastUtil.showToast(msg)
                    }

                    override fun onFinish() {
                        // Stops the spinner, whether it was started by initView or by a pull to
                        // refresh.
                        srl_refresh.isRefreshing = false
                    }

                    override fun onSuccess(model: CourseScheduleDetailEntity) {
                        // The page is filled only when isSuccess and code 200 both hold; a null
                        // data leaves the current views unchanged.
                        if(model.isSuccess && model.code == 200){//请求成功
                            model.data?.run {
                                updateView(this)
                            }
                        }else{
                            ToastUtil.showToast(model.msg)
                        }
                    }
                }))
    }

    /**
     * All three icons go back to the resting frame, whichever one was animating.
     */
    private fun resetVoiceView() {
        iv_teacherMainVoiceRequired.setImageResource(R.drawable.ic_voice_sound_wave_3)
        iv_assistantVoiceRequirement.setImageResource(R.drawable.ic_voice_sound_wave_3)
        iv_studentVoiceRequired.setImageResource(R.drawable.ic_voice_sound_wave_3)
    }

    private fun showSelectTypeDialog() {
        // A bottom sheet with two upload paths: local upload opens ScoreEditorActivity with this
        // lesson's id as a Long and an empty list, and the other opens WebActivity on a page whose
        // userId is filled in through %s.
        CommonDialog.create(activityContext, R.layout.dialog_select_upload_type)
                .fullWidth()
                .setGravity(Gravity.BOTTOM)
                .configure { dialog ->
                    dialog.findViewById<View>(R.id.btn_local).setOnClickListener {
                        dialog.dismiss()
                        startActivity<ScoreEditorActivity>("title" to "乐谱上传","courseScheduleId" to courseId.toLong(),"data" to ArrayList<Any>())
                    }
                    dialog.findViewById<View>(R.id.btn_choice_photos).setOnClickListener {
                        dialog.dismiss()
                        val loadHtml = String.format("http://www.musicschool.example/teacherRegister/musicModule/musicBooks.html?userId=%s&userType=0&usage=2",
                                UserSession.getUserId())

                        startActivity<WebActivity>("loadUrl" to loadHtml)
                    }

                    dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                        dialog.dismiss()
                    }
                }.show()
    }


    /**
     * 填充页面数据
     */
    private fun updateView(data: CourseScheduleDetailEntity.Data) {
        // Stored before the views are filled, so the click handlers always see the latest detail.
        pageData = data
        //主课老师的要求和课程音频
        val majorTeacherRequirement = data.majorTeacherRequirement
        // When a requirement is null, only the text is replaced; the duration label keeps what it
        // showed before. Otherwise the label reads the seconds, e.g. an audioDuration of 12 gives
        // "12秒".
        if (majorTeacherRequirement == null) {
            tv_teacherMainRequirement.text = "主课老师暂时没有要求"
        } else {
            tv_teacherMainRequirement.text = majorTeacherRequirement.requirementInfo
            tv_teacherMainVoiceRequired.text = "${majorTeacherRequirement.audioDuration}秒"
        }
        //助教老师的要求和课程音频
        val assistantTeacherRequirement = data.assistantTeacherRequirement
        if (assistantTeacherRequirement == null) {//暂时没有设置要求
            tv_assistantRequirement.text = "助教老师暂时没有要求"
        } else {
            tv_assistantRequirement.text = assistantTeacherRequirement.requirementInfo
            tv_assistantVoiceRequirement.text = "${assistantTeacherRequirement.audioDuration}秒"
        }
        //学生的课程要求和课程音频
        val studentRequirement = data.studentRequirement
        if (studentRequirement == null) {//暂时没有设置要求
            tv_studentRequirement.text = "学生暂时没有课程要求"
        } else {
            tv_studentRequirement.text = studentRequirement.requirementInfo
            tv_studentVoiceRequired.text = "${studentRequirement.audioDuration}秒"
        }

        // A null classroomSong leaves the previous list in the adapter.
        data.classroomSong?.run {
            musicAdapter.setList(this)
        }

        //添加课堂乐谱
        val hasFinish = ResourceStrings.getStringById(R.string.already_finish) == data.status
        tv_addCourseScore.visibility = if (hasFinish){//已经完成的课程，老师无权添加课堂乐谱
            View.GONE
        }else{
            View.VISIBLE
        }
        //编辑课程要求
        tv_assistantRequiredEdit.visibility = if (hasFinish){//已经完成的课程，老师无法编辑课程的要求
            View.GONE
        }else{
            View.VISIBLE
        }

         tv_cancelCourse.visibility = if (hasFinish){//已经完成的课程无法取消
             View.GONE
         }else{
             View.VISIBLE
         }
    }

    override fun initData() {
        // Without a courseSchedule extra the header keeps its layout defaults and courseId stays
        // 0.
        courseData = intent.getParcelableExtra<StudentToDayCourseList.Data.WaitCourse>("courseSchedule")
        courseData?.run{
            courseId = id
            // For example, course_length 30 with course_type 1 gives "30分钟固定课"; every other type
            // value gives the 临时课 label.
            tv_courseName.text = "${this.course_length}分钟" + if (this.course_type == 1) "固定课" else "临时课"
            // Shows the first ten characters of start_time followed by period_time; a null
            // start_time is printed as the text null.
            tv_times.text = "${this.start_time?.substring(0,10)} $period_time"
            GlideImageLoader.with(this@PrepareLessonsActivity)
                    .load(this.student_img)
                    .placeholder(R.drawable.ic_teacher_demo)
                    .error(R.drawable.ic_teacher_demo)
                    .circleCrop()
                    .into(iv_head)
            tv_studentName.text = "姓名：${this.student_name}"
            // An empty or null sex shows "--", "1" shows 男, and every other value shows 女.
            tv_sex.text = "性别：${if (TextUtils.isEmpty(student_sex))
                        "--"
                    else
                        if (student_sex == "1")
                            "男"
                    else
                        "女"}"
            // An empty or null age shows "0", and any other value is shown as given, followed by
            // 岁.
            tv_age.text = "年龄：${if (TextUtils.isEmpty(student_age))
                        "0"
                    else
                        student_age
            }岁"
        }
    }

    override fun initLayout(): Int? = R.layout.acitivty_prepare_lessions

    override fun initStatusBar() {
        //设置状态栏字体为黑色
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.colorAccent)
                .statusBarDarkFont(true)
                .init()
    }

    override fun initListener() {
        //监听返回按钮点击事件
        toolbar.setNavigationOnClickListener { finish() }
        //监听课程取消按钮的点击事件
        tv_cancelCourse.setOnClickListener {
            // Confirming shows the loading dialog and calls cancelCourse with this dialog's
            // dismiss as its callback, so the dialog closes once the request finishes.
            CommonDialog.create(this@PrepareLessonsActivity, R.layout.dialog_remind)
                    .configure { commonDialog ->
                        commonDialog.findViewById<View>(R.id.ll_end_course_dialog).visibility = View.VISIBLE
                        val tvMsg = commonDialog.findViewById<TextView>(R.id.tv_msg)
                        tvMsg.text = "24小时内取消课程会扣除当节课时费\n仍要取消，请点击确定"
                        val btnConfirm = commonDialog.findViewById<Button>(R.id.btn_end)
                        btnConfirm.text = "确定"
                        btnConfirm.setOnClickListener {//确定取消课程
                            LoadingDialog.showLoading(this@PrepareLessonsActivity)
                            cancelCourse {
                                commonDialog.dismiss()
                            }
                        }
                        commonDialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {//关闭弹窗
                            commonDialog.dismiss()
                        }
                    }
                    .show()
        }

        tv_addCourseScore.setOnClickListener {//上传乐谱
            // Nothing happens until a detail has loaded, and finished lessons are filtered out
            // here as well as by hiding the button.
            pageData?.let {
                //判断课程是否完成，完成的课程暂时无法添加课堂乐谱
                if (ResourceStrings.getStringById(R.string.already_finish) != it.status){
                    showSelectTypeDialog()
                }
            }
        }

        srl_refresh.setOnRefreshListener {
            getCourseScheduleDetail()
        }



        //设置助教课程要求的点击事件
        tv_assistantRequiredEdit.setOnClickListener {
            // Copies the fetched requirement into the bean the next screen expects, turning the
            // ids into Long and userType and userId into String. When no requirement exists yet, a
            // bean holding only courseScheduleId is sent, so the next screen still targets this
            // lesson.
            var assistantTeacherRequirementBean: CourseScheduleDetailBean.AssistantTeacherRequirementBean ?= null
            pageData?.assistantTeacherRequirement?.let {
                assistantTeacherRequirementBean = CourseScheduleDetailBean
                        .AssistantTeacherRequirementBean().apply {
                            audioUrl = it.audioUrl
                            audioDuration = it.audioDuration
                            courseScheduleId = it.courseScheduleId.toLong()
                            userType = it.userType.toString()
                            id = it.id.toLong()
                            requirementInfo = it.requirementInfo
                            userId = it.userId.toString()
                        }
            }
            if (assistantTeacherRequirementBean == null) {
                assistantTeacherRequirementBean = CourseScheduleDetailBean
                        .AssistantTeacherRequirementBean().apply {
                            courseScheduleId = courseId.toLong()
                        }
            }
            startActivity<CourseRequirementsActivity>("requirement" to assistantTeacherRequirementBean)
        }

        //主课老师课程要求音频的点击事件
        rl_teacherMainVoiceRequirement.setOnClickListener {
            // The player is a shared singleton, so it is stopped before playing and only one
            // recording sounds at a time; the tapped row's icon then starts animating.
            pageData?.majorTeacherRequirement?.let {
                val player = AudioPlayerManager.getInstance()
                player.stop()
                player.play(it.audioUrl)
                animVoiceToImageView(iv_teacherMainVoiceRequired)
            }
        }

        //学生课程要求音频的点击
        rl_studentVoiceRequirement.setOnClickListener {
            pageData?.studentRequirement?.let {
                val player = AudioPlayerManager.getInstance()
                player.stop()
                player.play(it.audioUrl)
                animVoiceToImageView(iv_studentVoiceRequired)
            }
        }

        //助教课程要求音频的点击
        rl_assistantVoiceRequirement.setOnClickListener {
            pageData?.assistantTeacherRequirement?.let {
                val player = AudioPlayerManager.getInstance()
                player.stop()
                player.play(it.audioUrl)
                animVoiceToImageView(iv_assistantVoiceRequirement)
            }
        }

        // Set on the singleton, so the last screen to call setListener receives its callbacks;
        // both completion and stop clear the animation.
        AudioPlayerManager.getInstance().setListener(object : AudioPlayerManager.PlayerListener {
            override fun onComplete() {
                clearVoiceAnim()
            }

            override fun onStop() {
                clearVoiceAnim()
            }
        })

        musicAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as CourseScheduleDetailEntity.Data.ClassroomSong
            // Editable only when the score's userType equals the logged-in user's type; the viewer
            // always opens at image 0.
            val editable = item.userType == UserSession.getUserType()
            startActivity<CatalogDetailsActivity>("data" to item.imageUrls, "title" to item.songName,"position" to 0,"courseScheduleId" to courseId.toLong(),"opermId" to item.id.toLong(),"opermName" to item.songName,"editable" to editable)
        }
    }

    override fun initView() {
        srl_refresh.setColorSchemeResources(R.color.colorAccent)
        // The spinner is turned on before the first fetch, and onFinish turns it off.
        srl_refresh.isRefreshing = true
        rv_list.layoutManager = LinearLayoutManager(this)
        // Draws a 1 dp divider in graycolor between score rows.
        rv_list.addItemDecoration(DividerItemDecorationFactory.create(
                rv_list,
                -1,
                DimenUtils.dp2px(1.0f),
                ContextCompat.getColor(this, R.color.graycolor)
        ))
        rv_list.adapter = musicAdapter
        getCourseScheduleDetail()
    }

    /**
     * Stops the animation and releases the shared player before the base class tears down.
     */
    override fun onDestroy() {
        voiceAnimator.removeAllUpdateListeners()
        voiceAnimator.cancel()
        AudioPlayerManager.getInstance().release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the screen leaves the foreground.
        AudioPlayerManager.getInstance().pause()
    }

    /**
     * Opts in to the event bus so that onReceiveEvent gets called.
     */
    override fun useEventBus() = true

    override fun onReceiveEvent(event: Event<*>) {
        // Codes 1001, 1002 and 1003 trigger a new fetch of the detail; every other code, including
        // the 1006 this screen posts, is ignored here.
        when(event.code){
            1001, 1002, 1003 ->{
                getCourseScheduleDetail()
            }
        }
    }

    /**
     * 取消播放录音逐帧动画
     */
    private fun clearVoiceAnim() {
        // Removing the listeners first means the next animVoiceToImageView call drives only its
        // own icon; the animator is then stopped and every icon is reset.
        voiceAnimator.removeAllUpdateListeners()
        voiceAnimator.end()
        voiceAnimator.cancel()
        resetVoiceView()
    }


    /**
     * Binds each classroom score row and its remove action.
     */
    inner class MusicCourseAdapter : BaseQuickAdapter<CourseScheduleDetailEntity.Data.ClassroomSong, BaseViewHolder>(R.layout.item_course_score){
        override fun convert(holder: BaseViewHolder, item: CourseScheduleDetailEntity.Data.ClassroomSong) {
            holder.setText(R.id.tv_courseUnit, item.songName)
            // A userType of -1 is labelled 公共曲谱; otherwise the assistant code, the major code, and
            // any remaining value get the three owner labels.
            if (item.userType != -1){
                holder.setText(R.id.tv_scoreType,if (item.userType == UserType.ASSISTANT.code) "助教老师曲谱" else if (item.userType == UserType.MAJOR.code) "主课老师曲谱" else "学生曲谱")
            }else{
                holder.setText(R.id.tv_scoreType,"公共曲谱")
            }
            // The remove button shows only on scores whose userType matches the logged-in user's
            // type.
            holder.setVisible(R.id.tv_detach,item.userType == UserSession.getUserType())

            // Set again on every bind, so a recycled row's button always acts on the item it
            // currently shows.
            holder.getView<TextView>(R.id.tv_detach).setOnClickListener{//脱谱
                CommonDialog.create(this@PrepareLessonsActivity, R.layout.dialog_remind)
                        .configure { commonDialog ->
                            commonDialog.findViewById<View>(R.id.ll_end_course_dialog).visibility = View.VISIBLE
                            commonDialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                                commonDialog.dismiss()
                            }
                            val tvMsg = commonDialog.findViewById<TextView>(R.id.tv_msg)
                            tvMsg.text = ResourceStrings.getStringById(R.string.remove_music_score_warn)
                            val btnConfirm = commonDialog.findViewById<Button>(R.id.btn_end)
                            btnConfirm.text = ResourceStrings.getStringById(R.string.btn_confirm)
                            btnConfirm.setOnClickListener {
                                LoadingDialog.showLoading(this@PrepareLessonsActivity)
                                deleteUserOperm(item.id,commonDialog) {
                                    // The item's current position is looked up at removal time,
                                    // because earlier removals shift the positions.
                                    remove(getItemPosition(item))
                                }
                            }
                        }
                        .show()
            }
        }
    }
}
