package com.lanrerix.common.v1.upload.alibabaoss

// placeholders until issue 7 lands (ServiceFactory names them)
interface VODUploadCallback

class AliOssHelper {
    companion object {
        @JvmStatic
        fun create(url: String, logDebug: Boolean, callback: VODUploadCallback?) = AliOssHelper()
    }
}
