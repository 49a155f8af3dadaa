/*
 * Wraps a bare image address as share content; every other field is blank or -1, and its type is
 * mode 3.
 */
package com.lanrerix.common.share

class ImageUrlShareContent(override val url: String) : ShareContent {

    override val content: String
        get() = ""

    override val title: String
        get() = ""

    override val iconRes: Int
        get() = -1

    override val type: Int
        get() = WechatShareManager.SHARE_MODE_3

    val imageUrl: String
        get() = url
}
