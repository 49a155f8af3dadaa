/*
 * Keeps one process-wide client for the WeChat open SDK and uses it to start a login authorization
 * request. getOrCreate must run before any instance exists, because it stores the app id that the
 * api field and the init registration read during construction. The single instance and the id
 * both live in the companion.
 */
package com.lanrerix.common.share

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatAuthManager private constructor(val context: Context) {

    companion object {

        private var APP_ID = ""

        private var instance: WechatAuthManager? = null

        @JvmStatic
        @Synchronized
        fun getOrCreate(context: Context, appId: String): WechatAuthManager {
            if (instance == null) {
                // Only the first call stores appId; later calls return the existing instance and
                // ignore their appId and context.
                APP_ID = appId
                instance = WechatAuthManager(context)
            }
            return instance as WechatAuthManager
        }

        fun isWeChatInstalled(context: Context): Boolean {
            // Scans the installed package list for an exact package-name match; the result does
            // not depend on any instance.
            return context.packageManager.getInstalledPackages(0).any { it.packageName == "com.tencent.mm" }
        }
    }

    /**
     * Property initializers run before init, so the api exists by the time registerApp is called.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true)

    init {
        api.registerApp(APP_ID)
    }

    private fun makeUniqueId(detail: String?): String {
        return detail?.let { "$detail ${System.currentTimeMillis()}" } ?: System.currentTimeMillis().toString()
    }

    fun sendAuthRequest() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact"
        req.state = "none"
        api.sendReq(req)
    }
}
