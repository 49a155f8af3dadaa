/*
 * Uploads local files to an Alibaba OSS bucket with temporary STS credentials and returns a
 * presigned public URL for each upload. getAliOssToken fetches the credentials asynchronously and
 * stores them in three nullable fields. getOSSClient builds a new client from whatever those
 * fields hold when it is called, so the token request must succeed before an upload can
 * authenticate. Each public upload method builds an object key from a category prefix, type, id
 * and timestamp, then hands the key to upload.
 */
package com.lanrerix.common.v1.upload.alibabaoss

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.lanrerix.common.BaseApp
import com.lanrerix.common.network.RetrofitFactory
import com.lanrerix.common.network.callback.BaseObserver
import com.lanrerix.common.network.callback.RxUtils
import com.lanrerix.common.v1.upload.alibabaoss.model.AliOssTokenBean
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 上传帮助类
 */
class UploadHelper {

    /**
     * These three fields stay null until getAliOssToken's success callback sets them. They also
     * become null if that response has no data.
     */
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
    /**
     * Every request and client reads the host and bucket at call time, so changing them affects
     * only later uploads.
     */
    var ENDPOINT = "oss-cn-shanghai.aliyuncs.com"
    var BUCKET_NAME = "example-video-1"

    companion object {
        const val STUDENT = "STUDENT"
        const val MAIN = "MAIN"
        const val ASSISTANT = "ASSISTANT"
    }

    /**
     * Milliseconds precision, so uploads of the same kind, type and id within one second get
     * different keys.
     */
    private fun getDateString(): String =
        SimpleDateFormat("yyyy_MM_dd-HH_mm_ss_SSS").format(Date())

    /**
     * For example, type STUDENT and id 42 give AUDIO/STUDENT/ANDROID/42/<timestamp>.amr.
     */
    private fun getObjectAudioKey(type: String, id: String): String {
        val dateString = this.getDateString()
        // 对应oss的key AUDIO/type/ANDROID/id/date.amr
        return String.format("AUDIO/%s/ANDROID/%s/%s.amr", type, id, dateString)
    }

    private fun getObjectImageKey(type: String, id: String): String {
        val dateString = this.getDateString()
        // 对应oss的key IMAGES/type/ANDROID/id/date.jpg
        return String.format("IMAGES/%s/ANDROID/%s/%s.jpg", type, id, dateString)
    }

    private fun getObjectLogKey(type: String, id: String): String {
        val dateString = this.getDateString()
        // 对应oss的key ERROR/type/ANDROID/id/date.log
        return String.format("ERROR/%s/ANDROID/%s/%s.log", type, id, dateString)
    }

    /**
     * Portrait keys use the same IMAGES prefix and .jpg suffix as image keys, so the two kinds
     * share one folder and differ only by timestamp.
     */
    private fun getObjectPortraitKey(type: String, id: String): String {
        val dateString = this.getDateString()
        // 对应oss的key IMAGES/type/ANDROID/id/date.jpg
        return String.format("IMAGES/%s/ANDROID/%s/%s.jpg", type, id, dateString)
    }

    /**
     * Runs the SDK's synchronous putObject on the file at path, then presigns the key. Any
     * exception is printed and turned into null, so callers see success or null and nothing more.
     */
    private fun upload(objectKey: String, path: String): String? {
        val put = PutObjectRequest(BUCKET_NAME, objectKey, path)
        try {
            // A new client is built for each upload, so it uses the latest stored credentials.
            val oss = this.getOSSClient()
            oss.putObject(put)
            val publicObjectURL = oss.presignPublicObjectURL(BUCKET_NAME, objectKey)
            return publicObjectURL
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * This returns at once; the fields change only later, when onSuccess runs. url is the base
     * address handed to RetrofitFactory.
     */
    fun getAliOssToken(url: String?) {
        val fileService: FileService = RetrofitFactory.create(FileService::class.java, url)
        fileService.getAliOssToken()
            .compose(RxUtils.applyNetworkTransform())
            .subscribe(object : BaseObserver<AliOssTokenBean>() {
                override fun onSuccess(bean: AliOssTokenBean?) {
                    accessKeyId = bean?.data?.accessKeyId
                    accessKeySecret = bean?.data?.accessKeySecret
                    securityToken = bean?.data?.securityToken
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    fun getOSSClient(): OSS {
        val credentialProvider = object :
            OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken) {
            override fun getFederationToken(): OSSFederationToken {
                return super.getFederationToken()
            }
        }
        val conf = ClientConfiguration()
        // Timeouts are in milliseconds: 15 * 1000 = 15000, which is 15 seconds.
        conf.connectionTimeout = 15 * 1000 // 连接超时
        conf.socketTimeout = 15 * 1000 // socket超时
        conf.maxConcurrentRequest = 5 // 最大并发请求数
        conf.maxErrorRetry = 2 // 失败后最大重试次数
        // SDK logging is switched on again each time a client is built.
        OSSLog.enableLog()

        return OSSClient(BaseApp.mAppContext, ENDPOINT, credentialProvider, conf)
    }

    /**
     * The caller passes id before type, and the call swaps them to match the key builder's
     * type-then-id order.
     */
    fun uploadAudio(id: String, type: String, path: String): String? {
        return this.upload(this.getObjectAudioKey(type, id), path)
    }

    fun uploadImage(id: String, type: String, path: String): String? {
        return this.upload(this.getObjectImageKey(type, id), path)
    }

    fun uploadLog(id: String, type: String, path: String): String? {
        return this.upload(this.getObjectLogKey(type, id), path)
    }

    fun uploadPortrait(id: String, type: String, path: String): String? {
        return this.upload(this.getObjectPortraitKey(type, id), path)
    }
}
