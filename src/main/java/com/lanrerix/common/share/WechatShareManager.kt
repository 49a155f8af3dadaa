/*
 * Sends text, image and webpage messages to WeChat through one shared SDK client. getOrCreate
 * stores the app id and builds the single instance, and the instance's api field and init
 * registration read that id, so getOrCreate must be called first. Each share method builds a media
 * object and wraps it in a WXMediaMessage. That message goes into a SendMessageToWX request, which
 * carries a timestamped transaction id and the caller's scene, and is then sent. ShareContent.type
 * holds one of the mode constants declared here.
 */
package com.lanrerix.common.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.blankj.utilcode.util.ImageUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatShareManager private constructor(val context: Context) {

    companion object {
        const val SHARE_MODE_1 = 1 // 分享文本
        const val SHARE_MODE_2 = 2 // 分享图片
        const val SHARE_MODE_3 = 3 // 分享网页
        const val SHARE_MODE_4 = 4

        private var APP_ID = ""

        private var instance: WechatShareManager? = null

        @JvmStatic
        @Synchronized
        fun getOrCreate(context: Context, appId: String): WechatShareManager {
            // The first call wins: once an instance exists, a later appId or context is ignored.
            if (instance == null) {
                APP_ID = appId
                instance = WechatShareManager(context)
            }
            return instance as WechatShareManager
        }

        fun isWeChatInstalled(context: Context): Boolean {
            return context.packageManager.getInstalledPackages(0).any { it.packageName == "com.tencent.mm" }
        }
    }

    /**
     * Initialized before the init block, so registerApp below has a client; both read the APP_ID
     * stored by getOrCreate.
     */
    private val api: IWXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true)

    init {
        api.registerApp(APP_ID)
    }

    /**
     * Joins a label and the current milliseconds: "img" at 1500 gives "img 1500", and null gives
     * "1500". Two calls with the same label in the same millisecond give equal ids.
     */
    private fun makeUniqueId(detail: String?): String {
        return detail?.let { "$detail ${System.currentTimeMillis()}" } ?: System.currentTimeMillis().toString()
    }

    fun shareImage(shareContent: ShareContent, scene: Int) {
        // Decodes the content's drawable resource, and this full bitmap becomes the image object.
        val bmp = BitmapFactory.decodeResource(context.resources, shareContent.iconRes)
        val imageObject = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject

        // 设置缩略图
        val thumbBmp = Bitmap.createScaledBitmap(
            bmp, bmp.width, bmp.height, true
        )
        // A same-size scale hands back bmp itself, which the thumbnail still needs.
        if (thumbBmp !== bmp) bmp.recycle()
        // The thumbnail bytes come from a full-size bitmap, since the scale keeps the width and
        // height unchanged.
        msg.thumbData = ImageUtils.bitmap2Bytes(thumbBmp)

        val req = SendMessageToWX.Req()
        req.transaction = makeUniqueId("img")
        req.message = msg
        // The scene is passed through unchanged from the caller.
        req.scene = scene
        api.sendReq(req)
    }

    fun shareText(shareContent: ShareContent, scene: Int) {
        // The content string fills both the text object and the description; title and url are not
        // read.
        val url = shareContent.content
        val textObject = WXTextObject()
        textObject.text = url
        val msg = WXMediaMessage()
        msg.mediaObject = textObject
        msg.description = url

        val req = SendMessageToWX.Req()
        req.transaction = makeUniqueId("shareText")
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }

    fun shareWebpage(shareContent: WebpageShareContent, scene: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareContent.url
        val msg = WXMediaMessage(webpage)
        msg.title = shareContent.title
        msg.description = shareContent.content
        // Explicit thumbData takes precedence; otherwise the drawable at iconRes is decoded and
        // converted to bytes.
        msg.thumbData = if (shareContent.thumbData == null) {
            ImageUtils.bitmap2Bytes(BitmapFactory.decodeResource(context.resources, shareContent.iconRes))
        } else {
            shareContent.thumbData
        }

        val req = SendMessageToWX.Req()
        req.transaction = makeUniqueId("webpage")
        req.message = msg
        req.scene = scene
        api.sendReq(req)
    }
}
