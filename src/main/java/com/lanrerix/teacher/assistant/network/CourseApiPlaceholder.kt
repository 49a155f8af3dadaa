package com.lanrerix.teacher.assistant.network

import com.lanrerix.common.network.RetrofitFactory
import com.lanrerix.teacher.assistant.Constants
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleBean
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

// placeholder until ServiceFactory.java and CourseApi.java come into the build (their other members need other issues' classes)
interface CourseApi {
    @POST("appointmentCourse/CourseQuery/assistantTeacherCourseList/V1.2.0")
    fun getAssistantTeacherCourseList(@Body body: RequestBody): Observable<CourseScheduleBean>
}

// placeholder until ServiceFactory.java comes into the build
object ServiceFactory {
    @JvmStatic
    fun createCourseApiForServer(isTestServer: Boolean): CourseApi = RetrofitFactory.create2(CourseApi::class.java,
        if (isTestServer) Constants.ServerUrls.TEST_SERVER_URL else Constants.ServerUrls.PRODUCTION_SERVER_URL)
}
