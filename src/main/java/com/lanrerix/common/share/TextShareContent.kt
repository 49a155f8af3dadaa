/*
 * Text-only share content: the constructor string is exposed as content, the other fields are
 * blank or -1, and the type is mode 1.
 */
package com.lanrerix.common.share

class TextShareContent(val contentStr: String) : ShareContent {

    override val content: String
        get() = contentStr

    override val url: String
        get() = ""

    override val title: String
        get() = ""

    override val iconRes: Int
        get() = -1

    override val type: Int
        get() = WechatShareManager.SHARE_MODE_1
}
