/*
 * Changes the password of the logged-in user by verification code. sendSms asks the server to text
 * a code to the session phone. Only when the response has success set and code "200" does it start
 * the resend countdown. save checks the entries through passwordError, then posts phone, code and
 * new password, and finishes on the same success test. Both requests take the phone from
 * UserSession, never from a typed field.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.widget.EditText
import android.widget.TextView
import com.lanrerix.common.base.BaseSimpleActivity
import com.lanrerix.common.http.BaseObserver
import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.common.network.callback.RxUtils
import com.lanrerix.common.storage.toJsonRequestBody
import com.lanrerix.common.support.util.CountDownHelper
import com.lanrerix.common.utils.ToastUtil
import com.lanrerix.common.v1.model.entity.BaseResponse
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.network.UserAccountApi
import org.json.JSONObject

/**
 * 设置密码: a code sent to the logged-in phone, then the new password twice.
 */
class SetPasswordActivity : BaseSimpleActivity() {
    private val apiUser: UserAccountApi by lazy {
        RetrofitProvider.RetrofitBuilder()
                .setBaseUrl("http://203.0.113.10:8111/")
                .build()
                .create(UserAccountApi::class.java)
    }
    /**
     * Each read calls findViewById, so these views are valid only after the layout is inflated.
     */
    private val tv_phone: TextView get() = findViewById(R.id.tv_phone)
    private val et_smsCode: EditText get() = findViewById(R.id.et_smsCode)
    private val tv_sendSms: TextView get() = findViewById(R.id.tv_sendSms)
    private val et_password: EditText get() = findViewById(R.id.et_password)
    private val et_password_again: EditText get() = findViewById(R.id.et_password_again)

    override fun initLayout(): Int? = R.layout.activity_set_password

    override fun initView() {
        // Shown for reference only; the requests read the phone from UserSession, not from this
        // view.
        tv_phone.text = UserSession.getUserPhone()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        tv_sendSms.setOnClickListener { sendSms() }
        findViewById<TextView>(R.id.btn_save).setOnClickListener { save() }
    }

    private fun sendSms() {
        val json = JSONObject().put("phone", UserSession.getUserPhone())
        compositeDisposable.add(apiUser.sendPasswordUpdateSms(json.toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse>() {
                    override fun showError(errorMsg: String) {
                        ToastUtil.showToast(errorMsg)
                    }

                    override fun onSuccess(model: BaseResponse) {
                        // Success needs both the flag and code "200". Only then does the countdown
                        // on tv_sendSms start.
                        if (model.success && model.code == "200") {
                            CountDownHelper(tv_sendSms, "重新验证码").start()
                        }
                        // The server's msg is shown whatever the outcome.
                        ToastUtil.showToast(model.msg)
                    }
                }))
    }

    private fun save() {
        val code = et_smsCode.text.toString().trim()
        // Passwords are trimmed before checking and sending, so leading or trailing spaces never
        // become part of the password.
        val password = et_password.text.toString().trim()
        val message = passwordError(code, password, et_password_again.text.toString().trim())
        if (message != null) {
            ToastUtil.showToast(message)
            return
        }
        val json = JSONObject()
                .put("phone", UserSession.getUserPhone())
                .put("verifyCode", code)
                .put("userPassWord", password)
        compositeDisposable.add(apiUser.updatePassword(json.toJsonRequestBody())
                .compose(RxUtils.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse>() {
                    override fun showError(errorMsg: String) {
                        ToastUtil.showToast(errorMsg)
                    }

                    override fun onSuccess(model: BaseResponse) {
                        ToastUtil.showToast(model.msg)
                        // On failure the screen stays open for another try, after msg has been
                        // shown.
                        if (model.success && model.code == "200") {
                            finish()
                        }
                    }
                }))
    }

    companion object {
        /** Why the entries can't be saved, or null: a 6-digit code, a password of 6 or more, twice. */
        fun passwordError(code: String, password: String, again: String): String? = when {
            code.length != 6 -> "请输入6位验证码"
            password.length < 6 -> "密码至少6位"
            password != again -> "两次输入的密码不一致"
            else -> null
        }
    }
}
