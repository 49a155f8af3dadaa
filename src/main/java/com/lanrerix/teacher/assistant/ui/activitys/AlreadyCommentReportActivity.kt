/*
 * Shows a teacher's already-submitted evaluation of one lesson. It reads the "course_id" extra,
 * posts it as "courseScheduleId" to getTeacherEvaluation, and fills the rating bars, screenshot
 * strip, flower count and voice-comment row from the reply. pageData starts null and is set only
 * by a successful load; the voice tap handler and setVoiceDuration both ignore work until then.
 * The refresh spinner is switched on by initData and by pull-to-refresh, and the callback's
 * onFinish switches it off. One shared voiceAnimator cycles the wave icon while audio plays, and
 * the player's completion or stop callbacks reset it.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.animation.ValueAnimator
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.lanrerix.common.base.BaseSimpleActivity
import com.lanrerix.common.dialog.BottomDialog
import com.lanrerix.common.http.BaseObserver
import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.common.storage.toJsonRequestBody
import com.lanrerix.common.util.media.IjkMediaUtil
import com.lanrerix.common.network.callback.RxUtils
import com.lanrerix.common.utils.ToastUtil
import com.lanrerix.common.utils.TraceLogger
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.network.TeacherCourseApi as IClassRoomService
import com.lanrerix.teacher.assistant.model.entity.CommentReportEntity
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import com.google.android.material.appbar.MaterialToolbar
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 评论报告(已提交)
 */
class AlreadyCommentReportActivity : BaseSimpleActivity() {
    /**
     * Each of these getters calls findViewById on every access, so no view reference is cached in
     * a field.
     */
    private val toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
    private val srl_refresh: SwipeRefreshLayout get() = findViewById(R.id.srl_refresh)
    private val rb_classPerformance: RatingBar get() = findViewById(R.id.rb_classPerformance)
    private val rb_noteAccuracy: RatingBar get() = findViewById(R.id.rb_noteAccuracy)
    private val rb_rhythmAccuracy: RatingBar get() = findViewById(R.id.rb_rhythmAccuracy)
    private val rb_coheren: RatingBar get() = findViewById(R.id.rb_coheren)
    private val rb_handShape: RatingBar get() = findViewById(R.id.rb_handShape)
    private val rv_courseScreensho: RecyclerView get() = findViewById(R.id.rv_courseScreensho)
    private val tv_harvestFlowersHint: TextView get() = findViewById(R.id.tv_harvestFlowersHint)
    private val rl_voiceComment: View get() = findViewById(R.id.rl_voiceComment)
    private val iv_voiceComment: ImageView get() = findViewById(R.id.iv_voiceComment)
    private val tv_voiceComment: TextView get() = findViewById(R.id.tv_voiceComment)

    override fun initLayout(): Int? = R.layout.acitivty_comments_report1

    override fun initStatusBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            statusBarColor(R.color.colorAccent)
            fitsSystemWindows(true)
            init()
        }
    }

    /**
     * Lazy, so the Retrofit service is built only on the first getCommentApi call.
     */
    private val apiWork by lazy {
        RetrofitProvider.RetrofitBuilder()
            .setBaseUrl("http://203.0.113.10:8111/")
            .build()
            .create(IClassRoomService::class.java)
    }
    private val screenshotAdapter by lazy { ScreenshotAdapter() }//课堂截图
    /**
     * %d takes the flower count, and the result is passed through Html.fromHtml so the two font
     * spans show in different colors.
     */
    private val FLOWERS_COUNT = "<font size='16' color='#353535'>收到鲜花&nbsp;</font><font size='16' color='#FD6522'>%d朵</font>"
    private val voiceTransformRes = intArrayOf(
        R.drawable.ic_voice_sound_wave_1,
        R.drawable.ic_voice_sound_wave_2,
        R.drawable.ic_voice_sound_wave_3
    )
    private val voiceAnimator = ValueAnimator.ofInt(0, voiceTransformRes.size)//class comment voice anim
    /**
     * Defaults to 0 when the intent has no "course_id" extra, and 0 is then sent as-is.
     */
    private var courseId = 0
    private var pageData: CommentReportEntity.Data? = null

    inner class ScreenshotAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_song_image) {
        override fun convert(helper: BaseViewHolder, url: String) {
            GlideImageLoader
                .with(this@AlreadyCommentReportActivity.mContext)
                .load(url)
                .into(helper.getView(R.id.iv_songImage) as ImageView)
        }
    }

    override fun initView() {
        srl_refresh.setColorSchemeResources(R.color.colorAccent)
        rv_courseScreensho.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_courseScreensho.adapter = screenshotAdapter
    }

    override fun initListener() {
        toolbar.setNavigationOnClickListener { finish() }
        srl_refresh.setOnRefreshListener { getCommentApi() }
        screenshotAdapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            TraceLogger.logDebug(adapter.data.toString())
            // Passes the whole screenshot URL list plus the tapped index, so the detail screen can
            // open on that image in read-only mode.
            startActivity<CatalogDetailsActivity>(
                "data" to (adapter.data as ArrayList<String>),
                "title" to "",
                "position" to position,
                "editable" to false
            )
        })
        // Acts as a toggle: a tap while audio plays pauses it, otherwise the URL is loaded and the
        // wave animation starts.
        rl_voiceComment.setOnClickListener {
            if (pageData == null || TextUtils.isEmpty(pageData?.evaluationAudioUrl)) return@setOnClickListener
            if (IjkMediaUtil.getInstance().isPlaying)
                IjkMediaUtil.getInstance().pause()
            else {
                IjkMediaUtil.getInstance().load(pageData?.evaluationAudioUrl)
                animVoiceToImageView(iv_voiceComment)//class comment voice anim
            }
        }
        // The player helper reports both natural completion and stop here, so the wave icon
        // returns to rest either way.
        IjkMediaUtil.getInstance().setListener(object : IjkMediaUtil.Listener {
            override fun onComplete() {
                clearVoiceAnim()
            }

            override fun onStop() {
                clearVoiceAnim()
            }
        })
    }

    override fun initData() {
        courseId = intent.getIntExtra("course_id", 0)
        // The spinner is set by hand here because setting isRefreshing programmatically does not
        // fire the refresh listener.
        srl_refresh.isRefreshing = true
        getCommentApi()
    }

    private fun updatePageView(data: CommentReportEntity.Data) {
        pageData = data
        rb_classPerformance.setRating(data.evaluationOverallLevel)//课堂评价
        rb_noteAccuracy.setRating(data.evaluationMusicalNoteLevel)//音符准确度
        rb_rhythmAccuracy.setRating(data.evaluationMusicalRhythmLevel)//节奏准确度
        rb_coheren.setRating(data.evaluationMusicalContinuityLevel)//连贯度
        rb_handShape.setRating(data.evaluationHandTypeLevel)//手法评价
        data.screenshotUrls?.let { screenshotAdapter.setList(it) }//截图
        // Zero or negative counts display as 0; for example, -2 shows 0 and 5 shows 5.
        tv_harvestFlowersHint.text = Html.fromHtml(String.format(FLOWERS_COUNT, if (data.praiseFlowerCount <= 0) 0 else data.praiseFlowerCount))//鲜花
        // This must run after pageData is assigned, because setVoiceDuration reads pageData rather
        // than the data argument.
        setVoiceDuration()
    }

    private fun getCommentApi() {
        val jsonObj = JSONObject()
        // The request body is a JSON object with the single key courseScheduleId.
        jsonObj.put("courseScheduleId", courseId)
        compositeDisposable.add(
            apiWork.getTeacherEvaluation(jsonObj.toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(CommentReportCallback())
        )
    }

    private inner class CommentReportCallback : BaseObserver<CommentReportEntity>() {

        override fun showError(msg: String) {
            ToastUtil.showToast(msg)
        }

        override fun onFinish() {
            srl_refresh.isRefreshing = false
        }

        override fun onSuccess(model: CommentReportEntity) {
            // Both isSuccess and code 200 are required; with them set, a null data throws at the
            // !! assertion.
            if (model.isSuccess && model.code == 200) {
                updatePageView(model.data!!)
            } else {
                // Any other reply shows the server message in a dialog that cannot be cancelled,
                // so its button, which finishes the screen, is the only way out.
                BottomDialog.create(mContext, R.layout.dialog_appointment_info).configure { dialog ->
                    dialog.setCancelable(false)
                    val tvMsg = dialog.findViewById<TextView>(R.id.tv_msg)
                    tvMsg.text = model.msg
                    dialog.findViewById<View>(R.id.iv_submitAppointment).setOnClickListener {
                        finish()
                    }//Close.
                }.show()
            }
        }
    }

    override fun onDestroy() {
        // The animator and the shared player are torn down before super.onDestroy.
        voiceAnimator.removeAllUpdateListeners()//class comment voice anim
        voiceAnimator.cancel()
        IjkMediaUtil.getInstance().release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        IjkMediaUtil.getInstance().pause()
    }

    private fun setVoiceDuration() {//课堂点评的声音长度转化
        if (pageData == null || TextUtils.isEmpty(pageData?.evaluationAudioUrl)) return
        // Hands the audio URL and the voice text view to the shared player helper; the prepared
        // callback passed along does nothing.
        IjkMediaUtil.getInstance().play(pageData?.evaluationAudioUrl, tv_voiceComment, NoOpPlayerListener)
    }

    /**
     * A stateless listener that only fills the play call's required OnPreparedListener parameter.
     */
    private object NoOpPlayerListener : IMediaPlayer.OnPreparedListener {
        override fun onPrepared(iMediaPlayer: IMediaPlayer) {
        }
    }

    /**
     * Each cycle lasts 1500 ms and repeats until clearVoiceAnim. Example: the value 3 maps to 3 %
     * 3 = 0, so the icon index stays within 0..2.
     */
    private fun animVoiceToImageView(iv: ImageView) {//class comment voice anim
        voiceAnimator.repeatCount = ValueAnimator.INFINITE
        voiceAnimator.duration = 1500L
        voiceAnimator.addUpdateListener {
            iv.setImageResource(voiceTransformRes[(it.animatedValue as Int) % voiceTransformRes.size])
        }
        voiceAnimator.start()
    }

    /**
     * Listeners are removed before end(), which jumps to the final value and would otherwise
     * notify them; the icon is then set by resetVoiceView rather than by a last animation frame.
     */
    private fun clearVoiceAnim() {
        voiceAnimator.removeAllUpdateListeners()//class comment voice anim
        voiceAnimator.end()
        voiceAnimator.cancel()
        resetVoiceView()
    }

    /**
     * The third wave drawable serves as the resting icon, shown whenever no audio is animating.
     */
    private fun resetVoiceView() {//class comment voice anim
        iv_voiceComment.setImageResource(R.drawable.ic_voice_sound_wave_3)
    }
}
