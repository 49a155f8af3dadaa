/*
 * Fills a profile screen from UserSession in initView and, in initListener, wires its rows to
 * logout, web pages in WebActivity, a phone call and the password screen. Web destinations get a
 * loadUrl extra built from the session's user id. "LS" sessions get a placeholder name and the
 * host activity's auth dialog, and their taps on the profile, wallet and home-page rows do
 * nothing. Both init methods look views up through requireView, so they must run only once the
 * fragment_mine layout is inflated.
 */
package com.lanrerix.teacher.assistant.ui.fragments

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.lanrerix.common.BaseApp
import com.lanrerix.common.dialog.BottomDialog
import com.lanrerix.common.share.WechatShareManager
import com.lanrerix.common.utils.ResourceStrings
import com.lanrerix.common.utils.TraceLogger
import com.lanrerix.common.v1.base.BaseFragment
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.cache.SessionStore
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.ui.activitys.LoginActivity
import com.lanrerix.teacher.assistant.ui.activitys.MyDataActivity
import com.lanrerix.teacher.assistant.ui.activitys.SetPasswordActivity
import com.lanrerix.teacher.assistant.ui.base.BaseAuthV1Activity
import com.lanrerix.teacher.assistant.ui.web.WebActivity
import org.jetbrains.anko.startActivity
import permissions.dispatcher.ktx.constructPermissionsRequest

class MineFragment : BaseFragment() {
    /**
     * Keeps the base bar settings, then makes the status bar transparent and lets content draw
     * under it.
     */
    override fun barBuilder(immersionBar: ImmersionBar): ImmersionBar {
        return super.barBuilder(immersionBar)
                .transparentStatusBar()
                .fitsSystemWindows(false)
    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.btn_loginout).setOnClickListener {
            // Logout first asks for confirmation in the shared remind layout, whose
            // ll_end_course_dialog section is made visible to hold the logout message.
            BottomDialog.create(mContext, R.layout.dialog_remind)
                    .configure { commonDialog ->
                        (commonDialog.findViewById<View>(R.id.ll_end_course_dialog)).visibility = View.VISIBLE
                        (commonDialog.findViewById<TextView>(R.id.tv_msg)).text = ResourceStrings.getStringById(R.string.loginout_hint)
                        commonDialog.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                            commonDialog.dismiss()
                        }
                        commonDialog.findViewById<View>(R.id.btn_confirm).setOnClickListener {
                            commonDialog.dismiss()
                            // Both stores are cleared before the login screen starts, so it opens
                            // with no token or user info left, and the current activity is
                            // finished so back does not return here.
                            SessionStore.clear()
                            UserSession.clearUserInfo()
                            activity?.finish()
                            requireActivity().startActivity<LoginActivity>()
                        }
                    }.show()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_my).setOnClickListener {
            // An "LS" session ignores the tap: no dialog and no navigation.
            if (UserSession.getSourceType()=="LS"){
               return@setOnClickListener
           }
            requireActivity().startActivity<MyDataActivity>()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wallet).setOnClickListener {
            if (UserSession.getSourceType()=="LS"){
                return@setOnClickListener
            }
            // This page is sent userType=0, while the avatar page below sends userType=1.
            val url = "https://www.music-school.example/teacherRegister/withdrawal/myWalletApp.html?userId=${UserSession.getUserId()}&userType=0"
            TraceLogger.logDebug(url)
            requireActivity().startActivity<WebActivity>("loadUrl" to url)

        }

        requireView().findViewById<LinearLayout>(R.id.ll_tel_me).setOnClickListener {
            callMe()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_about).setOnClickListener {
            requireActivity().startActivity<WebActivity>("loadUrl" to "https://www.music-school.example/teacherRegister/aboutUs.html?userType=0")
        }
        requireView().findViewById<LinearLayout>(R.id.ll_home_page).setOnClickListener {
            if (UserSession.getSourceType()=="LS"){
                return@setOnClickListener
            }
            // The home page requires the WeChat client, checked against the application context;
            // when it is absent a toast is shown and nothing opens.
            val isWechatInstall = WechatShareManager.isWeChatInstalled(BaseApp.mAppContext)
            if (!isWechatInstall) {
                showToast("您还没有安装微信，请先安装微信客户端")
                return@setOnClickListener
            }
            val url = "https://www.music-school.example/presentation/mainTeacherPresentation/home.html?majorTeacherId=${UserSession.getUserId()}&state=1"
            TraceLogger.logDebug(url)
            requireActivity().startActivity<WebActivity>("loadUrl" to url)
        }
        requireView().findViewById<ImageView>(R.id.iv_head).setOnClickListener {
            // Unlike the guarded rows, this one has no "LS" check, and its query carries the
            // session token as well as the user id.
            val url="https://www.music-school.example/teacherRegister/assistantTeacherUpdate.html?userId=${UserSession.getUserId()}&userType=1&token=${SessionStore.getToken()}"
            requireActivity().startActivity<WebActivity>("loadUrl" to url)
        }


        requireView().findViewById<LinearLayout>(R.id.ll_set_password).setOnClickListener {
            requireActivity().startActivity<SetPasswordActivity>()
        }

    }

    private fun callMe() {
        // onShowRationale proceeds at once, so no explanation precedes the system prompt; the call
        // block runs only once CALL_PHONE is granted, and ACTION_CALL dials directly instead of
        // opening the dialer.
        constructPermissionsRequest(Manifest.permission.CALL_PHONE, onShowRationale = { it.proceed() }) {
            val intent = Intent(Intent.ACTION_CALL)
            val data = Uri.parse("tel:" + "400-0000-000")
            intent.data = data
            startActivity(intent)
        }.launch()
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_version).setText(com.blankj.utilcode.util.AppUtils.getAppVersionName())
        // An "LS" session shows the fixed label instead of the stored name.
        requireView().findViewById<TextView>(R.id.tv_teachName).setText(if (UserSession.getSourceType()=="LS")"游客" else UserSession.getAssistantTeacherName())
        requireView().findViewById<TextView>(R.id.tv_invitationCode).setText("助教等级："+UserSession.getAssistantTeacherLevel())
        // The photo is cropped to a circle, and the teacherpic drawable is shown if loading fails.
        GlideImageLoader.with(this).load(UserSession.getUserPhotoUrl()).circleCrop().error(R.drawable.teacherpic).into(requireView().findViewById<ImageView>(R.id.iv_head))
        // The cast requires the host to be a BaseAuthV1Activity, or it throws ClassCastException;
        // the dialog reappears every time initView runs for an "LS" session.
        if (UserSession.getSourceType()=="LS"){
            (activity as BaseAuthV1Activity).showAuthDialog()
        }
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun isCustomLayout(): Boolean {
        return true
    }
}
