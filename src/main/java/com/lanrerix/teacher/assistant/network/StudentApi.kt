/*
 * Declares two Retrofit POST calls for an assistant's student pages: one lists the assistant's
 * students with their course resources, and one fetches the current user's evaluation of a single
 * student. Each call takes a caller-built RequestBody and returns an RxJava Observable of the
 * parsed entity.
 */
package com.lanrerix.teacher.assistant.network

import com.lanrerix.teacher.assistant.model.entity.MyStudentDetailsEntity
import com.lanrerix.teacher.assistant.model.entity.MyStudentEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface StudentApi {

    /**
     * 获取助教老师的学生信息列表
     */
    @POST("user/userRelationshipService/getUsedAssistantCourseResourcesByStudentInfoList/V1.6.0")
    fun getUsedAssistantCourseResources(@Body body: RequestBody): Observable<MyStudentEntity>

    /**
     * 获取当前用户对某一学生的评价
     */
    @POST("appointmentCourse/CourseQuery/getFromStudentHasEvaluation/V1.6.0")
    fun getStudentHasEvaluation(@Body body: RequestBody): Observable<MyStudentDetailsEntity>

}
