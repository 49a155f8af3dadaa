/*
 * Declares the Retrofit POST endpoints for reporting classroom behavior and submitting flowers.
 * Each returns an RxJava Observable of BaseResponse. The Retrofit converter serializes the
 * bean-typed bodies.
 */
package com.lanrerix.common.api

import com.lanrerix.common.entity.ClassHistoryBean
import com.lanrerix.common.v1.model.entity.BaseResponse
import okhttp3.RequestBody
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {

    @POST("classroom/ClassHistory/recordClassRoomBehavior")
    fun recordBehavior(@Body mClassHistory: ClassHistoryBean): Observable<BaseResponse>

    @POST("classroom/ClassHistory/recordAudioAndVideoClassRoomBehavior/V1.6.0")
    fun recordAudioAndVideoBehavior(@Body mClassHistory: ClassHistoryBean): Observable<BaseResponse>

    @POST("classroom/ClassHistory/classRoomFlowersSubmit")
    fun submitFlowers(@Body body: RequestBody): Observable<BaseResponse>


}
