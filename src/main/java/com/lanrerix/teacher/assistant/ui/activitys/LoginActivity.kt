/*
 * Drives the login screen, which signs a teacher in by SMS code or by password depending on the
 * selected tab. Text watchers on the inputs record which fields are valid in a shared map, and
 * settingSubState enables the login button when two of those entries are true. A login request
 * goes through the lazily built Retrofit API with RxJava threading and a loading indicator, and
 * the button state is restored when the request finishes. If the server flags the account, a
 * dialog can resend the same request with loginType 2. Otherwise the session is stored and
 * MainActivity replaces this screen.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.lanrerix.common.BaseApp
import com.lanrerix.common.base.BaseSimpleActivity
import com.lanrerix.common.dialog.BottomDialog
import com.lanrerix.common.http.BaseObserver
import com.lanrerix.common.http.RetrofitProvider
import com.lanrerix.common.storage.toJsonRequestBody
import com.lanrerix.common.network.callback.RxUtils
import com.lanrerix.common.support.util.CountDownHelper
import com.lanrerix.common.utils.PhoneValidator
import com.lanrerix.common.utils.ResourceStrings
import com.lanrerix.common.utils.ToastUtil
import com.lanrerix.common.v1.model.entity.BaseResponse
import com.lanrerix.common.v1.widget.ClearSpaceEditText
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.cache.SessionStore
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.model.entity.LoginEntity
import com.lanrerix.teacher.assistant.model.entity.ReqPasswordEntity
import com.lanrerix.teacher.assistant.network.UserAccountApi
import com.lanrerix.teacher.assistant.ui.web.WebActivity
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class LoginActivity : BaseSimpleActivity() {
    /**
     * Each of these getters calls findViewById on every access, so the views must be read only
     * after the layout from initLayout is set.
     */
    private val et_phone: ClearSpaceEditText get() = findViewById(R.id.et_phone)
    private val et_smsCode: EditText get() = findViewById(R.id.et_smsCode)
    private val et_password: EditText get() = findViewById(R.id.et_password)
    private val tv_sendSms: TextView get() = findViewById(R.id.tv_sendSms)
    private val btn_login: TextView get() = findViewById(R.id.btn_login)
    private val cb_box: CheckBox get() = findViewById(R.id.cb_box)
    private val tv_server_agreement: TextView get() = findViewById(R.id.tv_server_agreement)
    private val tv_private_policy: TextView get() = findViewById(R.id.tv_private_policy)
    private val tv_register: TextView get() = findViewById(R.id.tv_register)
    private val tab_wrapper: TabLayout get() = findViewById(R.id.tab_wrapper)
    /**
     * Built on first use and then cached, so every request from this screen shares one Retrofit
     * client and base URL.
     */
    private val apiUser: UserAccountApi by lazy {
        RetrofitProvider
                .RetrofitBuilder()
                .setBaseUrl("http://203.0.113.10:8111/")
                .build()
                .create(UserAccountApi::class.java)
    }

    //0：验证码登录，其他：密码登录
    private var currentTab = 0

    /**
     * Only state 1 changes the label, to a "logging in" text. States 0 and 2 restore the plain
     * label, and all three set the same enabled background.
     */
    private fun changeLogBtState(state: Int) {
        btn_login.text = "登录"
        when (state) {
            0 -> {
                btn_login.setBackgroundResource(R.drawable.bg_loging_enable)
            }
            1 -> {
                btn_login.background = null
                btn_login.setBackgroundResource(R.drawable.bg_loging_enable)
                btn_login.text = "登录中..."
            }
            2 -> {
                btn_login.setBackgroundResource(R.drawable.bg_loging_enable)
            }
        }
    }

    override fun initLayout(): Int? {
        return R.layout.activity_login
    }

    override fun initStatusBar() {
        with(ImmersionBar.with(this)) {
            transparentStatusBar()
            init()
        }
    }

    override fun initView() {
        super.initView()
        // Clears every other activity from the stack, leaving this screen as the only one.
        ActivityUtils.finishOtherActivities(LoginActivity::class.java)
        et_phone.setRawInputType(InputType.TYPE_CLASS_NUMBER)
        btn_login.isEnabled = false
        // Must run before any watcher fires or the map is read, because isEmptyMap is lateinit and
        // would throw if accessed before this call.
        validDataIsNull()

        // Prefills the phone number stored by loginSuccess. Its entry is marked valid directly,
        // without the length or PhoneValidator check the watcher applies.
        val userName: String = BaseApp.spUtils.getString("user_name", "")
        if (!TextUtils.isEmpty(userName)) {
            et_phone.setText(userName)
            isEmptyMap[et_phone] = true
        }
    }

    override fun initListener() {
        super.initListener()
        tv_sendSms.setOnClickListener {
            //发送验证码
            sendSMS()
        }
        // The agreement checkbox is checked on click rather than in settingSubState, so the button
        // can be enabled while the box is still unticked.
        btn_login.setOnClickListener {
            if (!cb_box.isChecked) {
                ToastUtil.showToast("请先勾选同意后再登录")
                return@setOnClickListener
            }
            if (currentTab == 0) {
                login()
            } else {
                passwordLogin()
            }
        }

        // The phone field uses setUserWatcher from ClearSpaceEditText, not addTextChangedListener
        // like the other two. All three report into isEmptyMap.
        et_smsCode.addTextChangedListener(getTextWatcherDecorate(et_smsCode))
        et_phone.setUserWatcher(getTextWatcherDecorate(et_phone))
        et_password.addTextChangedListener(getTextWatcherDecorate(et_password))
        tv_server_agreement.setOnClickListener {
            // A random number from 0 to 10000 is appended as the query, so repeated opens usually
            // request a different URL.
            startActivity<WebActivity>("loadUrl" to "http://www.portal.example/teacherRegister/userAgreement.html?${(0..10000).random()}")
        }

        tv_private_policy.setOnClickListener {
            startActivity<WebActivity>("loadUrl" to "http://www.portal.example/teacherRegister/privacy.html?${(0..10000).random()}")
        }

        tv_register.setOnClickListener {
            startActivity<WebActivity>("loadUrl" to "http://www.portal.example/teacherRegister/teacherRegister.html?state=app")
        }

        tab_wrapper.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab position is reused by the login button and the forced-login dialog: 0
                // selects SMS-code login and any other position selects password login.
                currentTab = tab.position
                if (currentTab == 0) {
                    showSMSCodeView()
                } else {
                    showPasswordView()
                }
                //切换初始化状态
                isEmptyMap[et_smsCode] = false
                isEmptyMap[et_password] = false
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    //设置key为EditText,value是true或是false。
    private lateinit var isEmptyMap: MutableMap<Any?, Boolean>

    /**
     * Keys are the EditText views themselves, in insertion order. A true value means that field
     * currently holds acceptable input, despite the map's name.
     */
    private fun validDataIsNull() {
        isEmptyMap = run {
            val map = LinkedHashMap<Any?, Boolean>()
            map[et_phone] = false
            map[et_smsCode] = false
            map[et_password] = false
            map
        }
    }

    /**
     * Each watcher writes only the entry for its own target and then recomputes the button state,
     * so typing in any field can enable or disable login.
     */
    private fun getTextWatcherDecorate(target: Any?): ClearSpaceEditText.EmptyTextWatcher {
        return object : ClearSpaceEditText.EmptyTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (TextUtils.isEmpty(s)) {
                    isEmptyMap[target] = false
                } else {
                    // Matching uses equals against the getters, which return the same view
                    // instances, so the right branch runs. For example, 11 digits accepted by
                    // PhoneValidator give true, a code of exactly 6 characters gives true, and a
                    // password needs at least 6.
                    when (target) {
                        et_smsCode -> {
                            isEmptyMap[target] = et_smsCode.text.toString().length == 6
                        }
                        et_phone -> {
                            isEmptyMap[target] = et_phone.realText.length == 11 && PhoneValidator.isValidPhone(et_phone.realText)
                        }
                        et_password -> {
                            isEmptyMap[target] = et_password.text.toString().length >= 6
                        }
                    }
                }
                settingSubState()
            }
        }
    }

    /**
     * Sends loginType 1 by default. The forced-login dialog calls this again with 2.
     */
    private fun login(loginType: Int = 1) {
        if (verifyDate()) return
        changeLogBtState(1)
        val jsonObject = JSONObject()
        jsonObject.put("lastLoginEquipment", DeviceUtils.getAndroidID())
        jsonObject.put("phone", et_phone.realText)
        jsonObject.put("systemType", "ANDROID")
        jsonObject.put("userType", "AssistantTeacher")
        jsonObject.put("verifyCode", et_smsCode.text.toString().trim())
        jsonObject.put("pushId", JPushInterface.getRegistrationID(applicationContext))
        jsonObject.put("loginType", loginType)
        val json = jsonObject.toString()

        // The Rx chain is collected in compositeDisposable, and onFinish resets the button after
        // the request ends.
        val disposable = apiUser.loginWithVerifyCode(json.toJsonRequestBody())
            .compose(RxUtils.ioToMain())
            .compose(RxUtils.withDefaultLoading())
            .subscribeWith(object : BaseObserver<LoginEntity>() {
                override fun showError(msg: String) {
                    ToastUtil.showToast(msg)
                }

                override fun onFinish() {
                    changeLogBtState(0)
                }

                override fun onSuccess(model: LoginEntity) {
                    // A server flag in data.loginType diverts to the confirmation dialog instead
                    // of finishing the login. A response without success and code 200 shows a
                    // wrong account or code message.
                    if (model.isSuccess && model.code == 200) {
                        if (model.data!!.loginType) {
                            showCoerceLoginDialog(model.data!!)
                        } else {
                            loginSuccess(model.data!!)
                        }
                    } else {
                        ToastUtil.showToast("账号或验证码错误")
                    }
                }
            })
        compositeDisposable.add(disposable)
    }


    /**
     * Saving the phone number lets initView prefill it next time. Token and refresh time are
     * stored before this screen finishes and MainActivity starts.
     */
    private fun loginSuccess(data: LoginEntity.Data) {
        BaseApp.spUtils.putString("user_name", et_phone.realText)
        val user = data.userList
        UserSession.saveUserInfo(user)
        SessionStore.setToken(data.token)
        SessionStore.setTokenRefreshTime(data.serverTime)
        finish()
        startActivity<MainActivity>()
    }

    /**
     * Mirrors login, but posts a ReqPasswordEntity of phone, trimmed password, push registration
     * ID and loginType instead of hand-built JSON.
     */
    private fun passwordLogin(loginType: Int = 1) {
        if (verifyPassword()) return
        changeLogBtState(1)
        val disposable = apiUser.loginWithPassword(
            ReqPasswordEntity(
                et_phone.realText, et_password.text.toString().trim(), JPushInterface
                    .getRegistrationID(applicationContext), loginType
            )
        )
            .compose(RxUtils.ioToMain())
            .compose(RxUtils.withDefaultLoading())
            .subscribeWith(object : BaseObserver<LoginEntity>() {
                override fun showError(msg: String) {
                    ToastUtil.showToast(msg)
                }

                override fun onFinish() {
                    changeLogBtState(0)
                }

                override fun onSuccess(model: LoginEntity) {
                    if (model.isSuccess && model.code == 200) {
                        if (model.data!!.loginType) {
                            showCoerceLoginDialog(model.data!!)
                        } else {
                            loginSuccess(model.data!!)
                        }
                    } else {
                        ToastUtil.showToast("账号或密码错误")
                    }
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * The JSON text has an unquoted key, which org.json's lenient parser accepts. Re-serializing
     * through JSONObject then yields standard quoted JSON.
     */
    private fun sendSMS() {
        if (verifyPhone()) {
            return
        }
        val json = "{phone:\"${et_phone.realText}\",verifyCodeType:1}"
        val jsonObject = JSONObject(json)
        val requestBody = jsonObject.toString().toJsonRequestBody()
        val disposable = apiUser.sendLoginOrRegisterSms(requestBody)
            .compose(RxUtils.ioToMain())
            .compose(RxUtils.withDefaultLoading())
            .subscribeWith(object : BaseObserver<BaseResponse>() {
                override fun showError(msg: String) {
                    ToastUtil.showToast(msg)
                }

                // The resend countdown on tv_sendSms starts only when success is set and the code
                // is the string "200". The server's message is shown in every case.
                override fun onSuccess(model: BaseResponse) {
                    if (model.success && model.code == "200") {
                        val downHelper = CountDownHelper(tv_sendSms, "重新验证码")
                        downHelper.start()
                    }
                    ToastUtil.showToast(model.msg)
                }
            })
        compositeDisposable.add(disposable)
    }

    //手机号和验证码/密码两项都有效时才可登录
    private fun settingSubState() {
        // The login button is enabled only when exactly two entries are true. Because tab
        // switching resets the SMS-code and password entries, that means a valid phone plus the
        // visible credential field.
        var stateNumber = 0
        for ((_, value) in isEmptyMap) {
            if (value) {
                stateNumber += 1
            }
        }
        if (stateNumber == 2) {
            btn_login.isEnabled = true
            btn_login.setBackgroundResource(R.drawable.bg_loging_enable)
        } else {
            btn_login.isEnabled = false
            btn_login.setBackgroundResource(R.drawable.bt_login_unenable)
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. Cancel just closes it, while
     * confirm repeats the login for the current tab with loginType 2.
     */
    private fun showCoerceLoginDialog(data: LoginEntity.Data) {
        BottomDialog.create(this, R.layout.dialog_remind).cancelable(false)
            .configure {
                val coerceLoginTvMsg: TextView = it.findViewById(R.id.tv_msg)
                coerceLoginTvMsg.text = ResourceStrings.getStringById(R.string.coerce_login_hint)
                it.findViewById<TextView>(R.id.btn_cancel)
                    .setOnClickListener { _ -> it.dismiss() }
                val btnConfirm: TextView = it.findViewById(R.id.btn_confirm)
                btnConfirm.text = "确定"
                btnConfirm.setOnClickListener { _ ->
                    it.dismiss()
                    if (currentTab == 0) {
                        login(2)
                    } else {
                        passwordLogin(2)
                    }
                }
            }.show()
    }

    //显示密码输入界面
    private fun showPasswordView() {
        // The SMS field is made INVISIBLE, so it keeps its layout space. In showSMSCodeView the
        // password field is made GONE, so it does not.
        et_smsCode.visibility = View.INVISIBLE
        et_smsCode.setText("")
        et_password.visibility = View.VISIBLE
    }

    //显示验证码界面
    private fun showSMSCodeView() {
        et_smsCode.visibility = View.VISIBLE
        et_password.setText("")
        et_password.visibility = View.GONE
    }

    //验证码登录时流程验证
    private fun verifyDate(): Boolean {
        // Returns true to mean stop. Callers abort when input is missing, after a toast has
        // already explained why.
        if (verifyPhone()) return true
        if (TextUtils.isEmpty(et_smsCode.text)) {
            ToastUtil.showToastRes(R.string.code_et)
            return true
        }
        return false
    }

    //密码登录时流程验证
    private fun verifyPassword(): Boolean {
        if (verifyPhone()) return true
        if (TextUtils.isEmpty(et_password.text)) {
            ToastUtil.showToastRes(R.string.password_hint)
            return true
        }
        return false
    }


    //手机号码验证
    private fun verifyPhone(): Boolean {
        // Also returns true on failure. The empty check comes first, so a blank field shows the
        // missing-number toast rather than the invalid-number one.
        val phone = et_phone.realText
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastRes(R.string.phone_txt)
            return true
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            ToastUtil.showToastRes(R.string.phone_number_err)
            return true
        }
        return false
    }
}
