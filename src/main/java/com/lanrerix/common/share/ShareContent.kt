/*
 * Common shape of the share payloads; each implementation chooses which fields hold data and which
 * mode it reports.
 */
package com.lanrerix.common.share

interface ShareContent {

    val iconRes: Int

    val title: String

    val content: String

    val url: String

    /** 参见 [WechatShareManager] 内常量 */
    val type: Int

}
