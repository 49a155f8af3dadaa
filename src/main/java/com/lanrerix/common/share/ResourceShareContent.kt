/*
 * Share content that carries only a drawable resource id, tagged mode 2; its url, content and
 * title stay empty.
 */
package com.lanrerix.common.share

import androidx.annotation.DrawableRes

class ResourceShareContent(@DrawableRes override val iconRes: Int) : ShareContent {

    override val type: Int
        get() = WechatShareManager.SHARE_MODE_2

    /**
     * Returns the same id that the iconRes property holds.
     */
    fun getResIdValue(): Int {
        return iconRes
    }

    override val url: String
        get() = ""

    override val content: String
        get() = ""

    override val title: String
        get() = ""
}
