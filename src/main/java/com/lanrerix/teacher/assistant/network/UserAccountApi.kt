/*
 * Declares the Retrofit POST endpoints for assistant accounts. They cover SMS code login, password
 * login, silent login, token refresh, password change and its SMS, binding to and listing major
 * teachers, and relationship push messages. Most calls take a caller-encoded RequestBody.
 * loginWithPassword and sendRelatedJPushMessage take entity objects, which the registered
 * converter serializes. bindTeacherByCode returns a raw ResponseBody that the subscriber must
 * parse and close itself. Paths beginning with a slash resolve from the host root, not below the
 * base URL's path.
 */
package com.lanrerix.teacher.assistant.network

import com.lanrerix.common.v1.model.entity.BaseResponse
import com.lanrerix.teacher.assistant.model.entity.CustomJPushEntity
import com.lanrerix.teacher.assistant.model.entity.LoginEntity
import com.lanrerix.teacher.assistant.model.entity.MajorTeachersEntity
import com.lanrerix.teacher.assistant.model.entity.RefreshTokenEntity
import com.lanrerix.teacher.assistant.model.entity.ReqPasswordEntity
import com.lanrerix.teacher.assistant.model.entity.SlilentLoginEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each method returns a cold Observable, so login, refresh or SMS requests are sent once per
 * subscription. Subscribing twice sends the request twice.
 */
interface UserAccountApi {

    /**
     * 发送登陆验证码短信
     */
    @POST("message/VFunSMS/sendLoginOrRegisterSms/V1.1")
    fun sendLoginOrRegisterSms(@Body body: RequestBody): Observable<BaseResponse>

    /**
     * 验证码登陆接口 V1.1
     */
    @POST("user/userLoginService/loginWithVerifyCode/V1.1")
    fun loginWithVerifyCode(@Body body: RequestBody): Observable<LoginEntity>

    /**
     * 刷新token
     */
    @POST("user/userLoginService/refreshToken/V1.1")
    fun refreshToken(@Body body:RequestBody): Observable<RefreshTokenEntity>

    /**
     * 获取助教绑定的主课老师信息
     */
    @POST("user/userRelationshipService/getAssistantBindingMajorTeacherShowInfo/V1.3.0")
    fun getBindingMajorTeachers(@Body body: RequestBody): Observable<MajorTeachersEntity>

    /**
     * 绑定老师接口
     */
    @POST("user/userRelationshipService/bindByTeacherCode/V1.2.0")
    fun bindTeacherByCode(@Body body: RequestBody): Observable<ResponseBody>

    /**
     * 静默登录
     */
    @POST("user/userLoginService/loginWithSilent/V1.1")
    fun loginSilently(@Body body: RequestBody): Observable<SlilentLoginEntity>

    /**
     * 使用密码登录接口
     */
    @POST("/user/userLoginService/loginWithPassWord/V1.4.0")
    fun loginWithPassword(@Body body: ReqPasswordEntity): Observable<LoginEntity>

    /**
     * 更新用户密码接口
     */
    @POST("/user/userLoginService/updateUserPassWord/V1.4.0")
    fun updatePassword(@Body body: RequestBody): Observable<BaseResponse>


    /**
     * 关系相关操作的极光推送接口
     */
    @POST("user/userRelationshipService/sendRelatedJPushMessage/V1.2.0")
    fun sendRelatedJPushMessage(@Body body: CustomJPushEntity): Observable<BaseResponse>


    /**
     * 发送关于修改密码的短信接口.
     */
    @POST("/message/VFunSMS/updatePassWordMessage/V1.4.0")
    fun sendPasswordUpdateSms(@Body body: RequestBody): Observable<BaseResponse>

}
