/*
 * Retrofit endpoint declarations for course scheduling, appointments and evaluations. Every call
 * is a POST whose body the caller builds as an OkHttp RequestBody, and each returns an RxJava
 * Observable of the typed reply. ServiceFactory binds the interface to a base URL, and each
 * relative path here is appended to it. Several endpoints share one reply model, such as
 * CommentListBean for pending and past evaluations.
 */
package com.lanrerix.teacher.assistant.network;

import com.lanrerix.teacher.assistant.model.entity.CommentListBean;
import com.lanrerix.teacher.assistant.model.entity.CommentReportBean;
import com.lanrerix.teacher.assistant.model.entity.CommentStudentBean;
import com.lanrerix.teacher.assistant.model.entity.CommentStudentItemBean;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleBean;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleDetailBean;
import com.lanrerix.teacher.assistant.model.entity.StudentCoursePlanShowListByAssistantTeacherBean;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

import com.lanrerix.common.v1.model.entity.BaseResponse;

/**
 * CourseApi
 */

public interface CourseApi {

    /**
     * Endpoints whose replies carry nothing beyond the common status fields use the plain
     * BaseResponse.
     */
    @POST("appointmentCourse/userCourseCancel")
    Observable<BaseResponse> cancelUserCourse(@Body RequestBody body);

    @POST("courseSchedule/requirementService/saveCourseScheduleRequirement")
    Observable<BaseResponse> saveCourseScheduleRequirement(@Body RequestBody body);

    @POST("courseSchedule/courseScheduleService/deleteUserOperm")
    Observable<BaseResponse> deleteUserOperm(@Body RequestBody body);

    @POST("courseSchedule/evaluationService/getPendingEvaluation")
    Observable<CommentListBean> getPendingEvaluation(@Body RequestBody body);

    @POST("courseSchedule/courseScheduleService/getDetail")
    Observable<CourseScheduleDetailBean> getCourseScheduleDetail(@Body RequestBody body);

    @POST("courseSchedule/evaluationService/saveTeacherEvaluation")
    Observable<BaseResponse> saveTeacherEvaluation(@Body RequestBody body);

    @POST("appointmentCourse/assistantTeacherCourseListToDay")
    Observable<CourseScheduleBean> getAssistantTeacherCourseListToDay(@Body RequestBody body);

    /**
     * The version segment is part of the path, so reaching another server version needs a new
     * method with a new path.
     */
    @POST("appointmentCourse/CourseQuery/studentCoursePlanShowListByAssistantTeacher/V1.6.0")
    Observable<StudentCoursePlanShowListByAssistantTeacherBean> getStudentCoursePlanShowListByAssistantTeacher(@Body RequestBody body);

    @POST("courseSchedule/courseScheduleService/saveUserOperm")
    Observable<BaseResponse> saveUserOperm(@Body RequestBody body);

    /**
     * Same reply type as getPendingEvaluation but a different server route, so the caller chooses
     * the route by choosing the method.
     */
    @POST("appointmentCourse/CourseQuery/getPendingEvaluation/V1.5.0")
    Observable<CommentListBean> getPendingEvaluationV150(@Body RequestBody body);

    @POST("courseSchedule/evaluationService/getCourseScheduleSummary")
    Observable<CommentReportBean> getCourseScheduleSummary(@Body RequestBody body);

    @POST("courseSchedule/evaluationService/getEvaluations")
    Observable<CommentListBean> getEvaluations(@Body RequestBody body);

    @POST("appointmentCourse/CourseQuery/assistantTeacherCourseList/V1.2.0")
    Observable<CourseScheduleBean> getAssistantTeacherCourseList(@Body RequestBody body);

    @POST("courseSchedule/evaluationService/getStudentEvaluationSummary")
    Observable<CommentStudentBean> getStudentEvaluationSummary(@Body RequestBody body);

    @POST("courseSchedule/evaluationService/getStudentEvaluations")
    Observable<CommentStudentItemBean> getStudentEvaluations(@Body RequestBody body);

    /**
     * Posts to the same path as getAssistantTeacherCourseList with the same reply type, so the two
     * calls behave identically.
     */
    @POST("appointmentCourse/CourseQuery/assistantTeacherCourseList/V1.2.0")
    Observable<CourseScheduleBean> getAssistantTeacherCourseListV2(@Body RequestBody body);
}
