package com.lanrerix.teacher.assistant.network;

import com.lanrerix.teacher.assistant.model.entity.LoginBean;
import com.lanrerix.teacher.assistant.model.entity.VerifyCodeLoginBean;
import com.lanrerix.teacher.assistant.model.entity.TeacherMainBean;

import okhttp3.RequestBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

import com.lanrerix.common.v1.model.entity.BaseResponse;

/**
 * UserApi
 */

public interface UserApi {

    /**
     * 通过老师编码绑定
     *
     * @return 结果描述
     */
    @POST("user/relationshipService/bindByTeacherCode")
    Observable<BaseResponse> bindByTeacherCode(@Body RequestBody body);

    /**
     * 发送验证码
     *
     * @return 结果描述
     */
    @POST("user/userLoginService/sendVerifyCode")
    Observable<BaseResponse> sendVerifyCode(@Body RequestBody body);

    /**
     * 获取主课老师信息
     *
     * @return TeacherMainBean
     */
    @POST("user/relationshipService/queryMajorTeacher")
    Observable<TeacherMainBean> queryMajorTeacher(@Body RequestBody body);

    /**
     * 登陆
     *
     * @return VerifyCodeLoginBean
     */
    @POST("user/userLoginService/loginWithVerifyCode")
    Observable<VerifyCodeLoginBean> loginWithVerifyCode(@Body RequestBody body);

    /**
     * 登陆是否过期，是否能跳过登陆
     *
     * @return LoginBean
     */
    @POST("user/userLoginService/isLoginValid")
    Observable<LoginBean> isLoginValid(@Body RequestBody body);

}
