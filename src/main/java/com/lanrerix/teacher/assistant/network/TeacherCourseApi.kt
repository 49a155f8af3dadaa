/*
 * Declares the Retrofit POST endpoints an assistant teacher uses around courses. They cover
 * cancelling schedules, sending classroom flowers, querying and saving evaluations, reading
 * schedule details, listing today's courses and selected plans, updating plans, requesting leave,
 * and reporting camera availability and classroom behavior. Most methods take a RequestBody that
 * the caller has already encoded; the last two take a ClassHistoryBean object instead. Every call
 * returns a cold RxJava Observable, so a request is made only when the Observable is subscribed.
 */
package com.lanrerix.teacher.assistant.network

import com.lanrerix.common.v1.model.entity.BaseResponse
import com.lanrerix.teacher.assistant.model.entity.BaseBean
import com.lanrerix.teacher.assistant.model.entity.BaseType
import com.lanrerix.common.entity.ClassHistoryBean
import com.lanrerix.teacher.assistant.model.entity.CommentReportEntity
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleDetailBean
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleDetailEntity
import com.lanrerix.teacher.assistant.model.entity.EvaluateEntity
import com.lanrerix.teacher.assistant.model.entity.OpenTimeFramesEntity
import com.lanrerix.teacher.assistant.model.entity.SmsCodeBean
import com.lanrerix.teacher.assistant.model.entity.StudentToDayCourseList
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Paths written with a leading slash, as in getHasEvaluation, resolve from the host root rather
 * than below the base URL's path. They behave like the others only when the base URL has no path.
 * getUnreadMessagesTotal here uses the same endpoint and result type as in MessageApi.
 */
interface TeacherCourseApi {

    /**
     * 取消用户排课
     */
    @POST("appointmentCourse/CourseSave/userCourseScheduleCancel/V1.6.0")
    fun cancelUserCourseSchedule(@Body body: RequestBody): Observable<BaseBean>

    /**
     * 课堂中助教老师给学生送花
     */
    @POST("classroom/ClassHistory/classRoomFlowersSubmit")
    fun submitClassRoomFlowers(@Body body: RequestBody): Observable<BaseBean>

    /**
     * 获取未读消息总数
     */
    @POST("message/UserMessage/getUserUnreadMessagesTotal/V1.5.0")
    fun getUnreadMessagesTotal(@Body body: RequestBody): Observable<SmsCodeBean>

    /**
     * 获取待评价课程列表
     */
    @POST("appointmentCourse/CourseQuery/getPendingEvaluation/V1.5.0")
    fun getPendingEvaluation(@Body body: RequestBody): Observable<EvaluateEntity>

    /**
     *  获取课程表详情
     */
    @POST("courseSchedule/courseScheduleService/getDetail")
    fun getCourseScheduleDetail(@Body body: RequestBody): Observable<CourseScheduleDetailBean>

    /**
     * 查询指定课表是否有老师评价
     */
    @POST("/appointmentCourse/CourseQuery/getHasEvaluation/V1.5.0")
    fun getHasEvaluation(@Body body: RequestBody): Observable<EvaluateEntity>

    /**
     * 查询排课详情
     */
    @POST("appointmentCourse/CourseQuery/getCourseScheduleDetail/V1.2.0")
    fun getCourseScheduleDetailInfo(@Body body: RequestBody): Observable<CourseScheduleDetailEntity>

    /**
     * 老师点评
     */
    @POST("appointmentCourse/CourseSave/saveTeacherEvaluation/V1.5.0")
    fun saveTeacherEvaluation(@Body body: RequestBody): Observable<BaseResponse>

    /**
     * 查询老师对指定学生的评价
     */
    @POST("appointmentCourse/CourseQuery/getTeacherEvaluation/V1.2.0")
    fun getTeacherEvaluation(@Body body: RequestBody): Observable<CommentReportEntity>


    /**
     * 助教查看今天的课程
     */
    @POST("appointmentCourse/CourseQuery/assistantTeacherToDayCourseList/V1.6.0")
    fun getToDayCourseList(@Body body: RequestBody): Observable<StudentToDayCourseList>

    /**
     * 助教更新课程计划
     */
    @POST("appointmentCourse/CourseSave/assistantTeacherCoursePlanUpdate/V1.6.0")
    fun updateCoursePlan(@Body body: RequestBody): Observable<BaseBean>


    /**
     * 助教请假
     */
    @POST("appointmentCourse/assistantTeacherLeave")
    fun submitLeave(@Body body: RequestBody): Observable<BaseBean>

    /**
     * 助教的摄像可用性上报
     */
    @POST("appointmentCourse/CourseSave/assistantTeacherCameraPermissionSubmit/V1.0.0")
    fun submitCameraPermission(@Body body: RequestBody): Observable<BaseType>

    /**
     * 助教已选的课程计划列表
     */
    @POST("appointmentCourse/CourseQuery/assistantTeacherSelectedCoursePlanList/V1.6.0")
    fun getSelectedCoursePlanList(@Body body: RequestBody): Observable<OpenTimeFramesEntity>

    /**
     * Takes a ClassHistoryBean object rather than a RequestBody. Retrofit turns it into the
     * request body through the converter registered on its Retrofit instance, so the field names
     * sent depend on how that converter maps ClassHistoryBean.
     */
    @POST("classroom/ClassHistory/recordClassRoomBehavior")
    fun recordClassRoomBehavior(@Body classHistoryBean: ClassHistoryBean): Observable<BaseBean>

    /**
     * Sends the same ClassHistoryBean type as recordClassRoomBehavior, but to a separate versioned
     * path for audio and video events. The body is whatever the registered converter produces for
     * that bean.
     */
    @POST("classroom/ClassHistory/recordAudioAndVideoClassRoomBehavior/V1.6.0")
    fun recordAudioAndVideoClassRoomBehavior(@Body classHistoryBean: ClassHistoryBean): Observable<BaseBean>


}
