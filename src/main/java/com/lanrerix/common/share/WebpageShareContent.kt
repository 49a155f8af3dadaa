/*
 * Webpage share content; thumbData, when given, supplies the thumbnail bytes in place of decoding
 * iconRes.
 */
package com.lanrerix.common.share

class WebpageShareContent(
    override val title: String,
    override val content: String,
    override val url: String,
    override val iconRes: Int,
    val thumbData: ByteArray? = null
) : ShareContent {

    override val type: Int
        get() = WechatShareManager.SHARE_MODE_3
}
