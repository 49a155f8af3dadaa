/*
 * Downloads a file by URL. @Url replaces the base URL, and @Streaming leaves the body unbuffered,
 * so the subscriber must read and close it.
 */
package com.lanrerix.teacher.assistant.network

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Description:文件下载
 */

interface FileDownloadApi {

    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Observable<ResponseBody>

}
