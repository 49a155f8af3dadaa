/*
 * Declares one Retrofit POST call that fetches the current app version info. The caller supplies
 * an already encoded RequestBody, and the request is sent only when the Observable is subscribed.
 */
package com.lanrerix.teacher.assistant.network

import com.lanrerix.teacher.assistant.model.entity.VersionMgrEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface AppVersionApi {
    /**
     * 获取当前版本信息
     */
    @POST("app/appVersion/getAppVersionInfoNow/V1.2")
    fun getAppVersionInfo(@Body body: RequestBody): Observable<VersionMgrEntity>

}
