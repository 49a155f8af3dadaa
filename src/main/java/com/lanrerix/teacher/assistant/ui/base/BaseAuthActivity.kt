/*
 * Base for screens that need a signed-in user: on creation it checks the session's source type
 * and, for "LS" sessions, shows a bottom dialog that can either be closed or open the registration
 * page in WebActivity.
 */
package com.lanrerix.teacher.assistant.ui.base

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.lanrerix.common.base.BaseSimpleActivity
import com.lanrerix.common.dialog.BottomDialog
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.cache.UserSession
import com.lanrerix.teacher.assistant.ui.web.WebActivity
import org.jetbrains.anko.startActivity

/**
 * 如果用游客登陆，那么需要统一弹出登陆注册的功能，用户需要登陆的界面都继承这个类
 */
abstract class BaseAuthActivity : BaseSimpleActivity() {
    /**
     * Subclasses return false here to skip the source-type check in onCreate entirely.
     */
    protected open fun useAuth(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (useAuth()) {
            if (UserSession.getSourceType() == "LS")
                showAuthDialog()
        }
    }

    open fun showAuthDialog() {
        BottomDialog.create(mContext, R.layout.dialog_auth)
                .configure { commonDialog ->
                    commonDialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                        commonDialog.dismiss()
                    }
                    commonDialog.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                        // The dialog stays open behind the web page, because only the close icon
                        // dismisses it.
                        startActivity<WebActivity>("loadUrl" to "http://www.music-school.example/teacherRegister/teacherRegister.html?state=app")
                    }

                }.show()
    }

}
