/*
 * Runs the launch screen. initData uses stored flags to pick one of several paths: show the
 * agreement dialog, close a duplicate launch, show the four-page intro pager, or go on to token
 * checks. checkToken sends the user to LoginActivity when no token is stored. Otherwise it calls
 * refreshToken when the stored refresh time is missing or at least seven days old, and
 * loginWithSilent when it is newer. refreshToken calls loginWithSilent from its onFinish.
 * loginWithSilent opens MainActivity on a successful 200 response and LoginActivity otherwise, and
 * in both cases keeps the splash up for at least SPLASH_DELAY_MS.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanrerix.common.BaseApp
import com.lanrerix.common.base.BaseSimpleActivity
import com.lanrerix.common.dialog.BottomDialog as CommonDialog
import com.lanrerix.common.http.BaseObserver
import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.common.network.callback.RxUtils
import com.lanrerix.common.storage.toJsonRequestBody
import com.lanrerix.common.utils.ResourceStrings
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.network.UserAccountApi as IUserServiceV1
import com.lanrerix.teacher.assistant.cache.SessionStore
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.model.entity.RefreshTokenEntity
import com.lanrerix.teacher.assistant.model.entity.SlilentLoginEntity
import com.lanrerix.teacher.assistant.ui.web.WebActivity

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlin.math.abs

import org.jetbrains.anko.startActivity
import org.json.JSONObject

class SplashActivity : BaseSimpleActivity() {
    /**
     * These getters are not cached, so every read of tv_skip or vp_banner calls findViewById
     * again.
     */
    private val tv_skip: TextView get() = findViewById(R.id.tv_skip)
    private val vp_banner: ViewPager2 get() = findViewById(R.id.vp_banner)
    /**
     * Built once on first use against a fixed base URL, and shared by loginSilently and
     * refreshToken.
     */
    private val apiUser: IUserServiceV1 by lazy {
        RetrofitProvider.RetrofitBuilder()
                .setBaseUrl("http://203.0.113.10:8111/")
                .build().create(IUserServiceV1::class.java)
    }

    override fun initLayout(): Int? {
        return R.layout.activity_splash
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    override fun initListener() {
        // Jumps without animation to index 3, the last of the four banner pages, which also fires
        // the page-selected handling below.
        tv_skip.setOnClickListener { vp_banner.setCurrentItem(3,false) }
        vp_banner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Reaching the last page ends the intro. The SessionStore first-run flag is
                // cleared so the next launch skips the pager. Swiping is turned off, so the user
                // leaves only by tapping that page's image.
                if(position==3){
                    SessionStore.setFirstRun(false)
                    tv_skip.visibility = View.GONE
                    vp_banner.isUserInputEnabled=false
                }

            }
        })
    }
    /**
     * The dialog cannot be cancelled, so the user must choose. Accepting sets the "firstRun"
     * preference to false and calls initData again, which then gets past the agreement check.
     * Declining closes the activity.
     */
    private fun showAgreementDialog(){
        CommonDialog.create(this, R.layout.dialog_user_agreement).configure { commonDialog ->
            commonDialog.setCancelable(false)
            val tvMsg = commonDialog.findViewById<TextView>(R.id.tv_msg)
            tvMsg.text = agreementSpannable
            tvMsg.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops the clickable spans from showing a coloured background
            // while pressed.
            tvMsg.highlightColor=ContextCompat.getColor(mContext,android.R.color.transparent)
            commonDialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
                BaseApp.spUtils.put("firstRun",false)
                initData()
                commonDialog.dismiss()
            }
            commonDialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                commonDialog.dismiss()
                finish()
            }
        }.show()
    }
    companion object{
        /**
         * 启动页延迟时间
         */
        private const val SPLASH_DELAY_MS = (1 * 1000).toLong()
    }

    /**
     * The start time is taken before the request so that network time can be subtracted from the
     * splash delay.
     */
    private fun loginWithSilent(){
        val time = System.currentTimeMillis()
        val json = JSONObject()
        json.put("lastLoginEquipment", DeviceUtils.getAndroidID())
        json.put("userToken",SessionStore.getToken())
        json.put("systemType","ANDROID")
        json.put("userType","AssistantTeacher")
        json.put("pushId",JPushInterface.getRegistrationID(applicationContext))
        compositeDisposable.add(apiUser.loginSilently(json.toString().toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<SlilentLoginEntity>(){
                    override fun showError(msg: String) {
                        // The splash is padded to the full delay. If the request took 300 ms, the
                        // wait is 1000 − 300 = 700 ms. If it took 1500 ms, the wait is 0 and
                        // navigation happens at once.
                        val realDelay = System.currentTimeMillis() - time
                        val delay = if (realDelay >= SPLASH_DELAY_MS) 0 else SPLASH_DELAY_MS - realDelay
                        compositeDisposable.add(Observable.timer(delay, TimeUnit.MILLISECONDS).compose(
                                RxUtils.ioToMain()).subscribe {
                            finish()
                            startActivity<LoginActivity>()
                        })
                    }

                    override fun onSuccess(model: SlilentLoginEntity) {
                        // Both the success flag and code 200 must hold; any other response goes to
                        // login just like a failed call. data!! throws if data is null.
                        if(model.isSuccess&& model.code==200){
                            UserSession.saveUserInfo(model.data!!.userList)
                            // The server time becomes the new refresh time, which checkToken
                            // compares against the seven-day limit on the next launch.
                            SessionStore.setTokenRefreshTime(model.data!!.serverTime)
                            val realDelay = System.currentTimeMillis() - time
                            val delay = if (realDelay >= SPLASH_DELAY_MS) 0 else SPLASH_DELAY_MS - realDelay
                            compositeDisposable.add(Observable.timer(delay, TimeUnit.MILLISECONDS).compose(
                                    RxUtils.ioToMain()).subscribe {
                                finish()
                                startActivity<MainActivity>()
                            })
                        }else{
                            val realDelay = System.currentTimeMillis() - time
                            val delay = if (realDelay >= SPLASH_DELAY_MS) 0 else SPLASH_DELAY_MS - realDelay
                            compositeDisposable.add(Observable.timer(delay, TimeUnit.MILLISECONDS).compose(
                                    RxUtils.ioToMain()).subscribe {
                                finish()
                                startActivity<LoginActivity>()
                            })
                        }
                    }

                }))
    }
    /**
     * Sends the same device and user fields as silent login, minus the push id. The token is
     * replaced only when the response succeeds with non-empty data; otherwise the old token stays.
     * onFinish then starts silent login with whatever token SessionStore holds at that point.
     */
    private fun refreshToken(){
        val json = JSONObject()
        json.put("lastLoginEquipment", DeviceUtils.getAndroidID())
        json.put("systemType","ANDROID")
        json.put("userType","AssistantTeacher")
        json.put("userToken",SessionStore.getToken())
        compositeDisposable.add(apiUser.refreshToken(json.toString().toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<RefreshTokenEntity>(){
                    override fun onFinish() {
                        loginWithSilent()
                    }
                    override fun showError(msg: String) {
                    }

                    override fun onSuccess(model: RefreshTokenEntity) {
                        if(model.isSuccess&&model.data.isNotEmpty()){
                            SessionStore.setToken(model.data)
                        }
                    }

                }))
    }
    private fun checkToken(){
        val token = SessionStore.getToken()
        // With no stored token there is no network call: LoginActivity opens after 2000 ms, posted
        // through the pager view.
        if(token.isEmpty()){
            vp_banner.postDelayed({
                finish()
                startActivity<LoginActivity>()
            }, 2000)
            return
        }
        val tokenTime = SessionStore.getTokenRefreshTime()
        // A missing refresh time is treated like an expired one and forces refreshToken.
        if(tokenTime.isNotEmpty()){
            // Age of the token in days
            if(abs(TimeUtils.getTimeSpanByNow(tokenTime,TimeConstants.DAY)) >= 7){
                refreshToken()
            }else{
                loginWithSilent()
            }
        }else{
            refreshToken()
        }
    }
    /**
     * Runs only after the agreement is accepted and the duplicate-launch checks pass. This is
     * before checkToken, so the push SDK is initialised before loginWithSilent reads its
     * registration id.
     */
    private fun initJPush(){
        JPushInterface.setDebugMode(false)
        JPushInterface.init(applicationContext)
        JPushInterface.initCrashHandler(this)
    }

    override fun initData() {
        // The agreement check comes first, so nothing else, push setup included, runs until the
        // user accepts. The default of true makes a fresh install show the dialog.
        if(BaseApp.spUtils.getBoolean("firstRun",true)){
            showAgreementDialog()
            return
        }
        // A launch that only brought an existing task to the front, or that is not the task root,
        // closes this splash instead of starting a second start-up flow.
        if (intent.flags.and(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        if (!isTaskRoot) {
            finish()
            return
        }
        initJPush()
        // On first run the adapter and skip button appear after 2000 ms, and no token check runs.
        // The intro's last page leads to LoginActivity instead.
        if(SessionStore.isFirstRun()){
            vp_banner.postDelayed({
                tv_skip.visibility = View.VISIBLE
                vp_banner.adapter=BannerAdapter()
            }, 2000)
            return
        }
        checkToken()
    }
    /**
     * Rebuilt on every access. The first 《…》 pair links to the user agreement page and the last
     * pair to the privacy page. Both links have no underline and use colorLink. The end index is
     * +1 so the closing bracket is included in each span.
     */
    private val agreementSpannable: SpannableString
        get() {

            val string = SpannableString(ResourceStrings.getStringById(R.string.text_agreement_and_policy_text))

            string.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity<WebActivity>("loadUrl" to "http://www.teacher-app.example/teacherRegister/userAgreement.html")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, string.indexOf("《"), string.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity<WebActivity>("loadUrl" to "http://www.teacher-app.example/teacherRegister/privacy.html")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, string.lastIndexOf("《"), string.lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorLink)), string.indexOf("《"), string.indexOf("》") + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorLink)), string.lastIndexOf("《"), string.lastIndexOf("》") + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return string
        }
    /**
     * Holds four fixed drawables in page order, so index 3 is the login banner that tv_skip and
     * the page callback target.
     */
    inner class BannerAdapter: BaseQuickAdapter<Int, BaseViewHolder>(R.layout.banner_item_view, mutableListOf(R.drawable.start_banner_1,R.drawable.start_banner_2,R.drawable.start_banner_3,R.drawable.start_banner_login)){
        override fun convert(holder: BaseViewHolder, item: Int) {
            holder.setImageResource(R.id.iv_banner,item)
            // Only the item bound at position 3 gets a click listener; tapping it finishes the
            // splash and opens LoginActivity.
            if(holder.adapterPosition==3){
                holder.getView<ImageView>(R.id.iv_banner).setOnClickListener {
                    finish()
                    startActivity<LoginActivity>()
                }
            }
        }
    }

}
