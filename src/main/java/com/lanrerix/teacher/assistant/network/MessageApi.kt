/*
 * Declares the Retrofit POST endpoints for user messages: listing messages, updating their status,
 * counting unread ones, loading the conversation with one user, and sending a new message. Every
 * method takes a RequestBody that the caller has already encoded, so this interface fixes no field
 * names or content type. Results arrive through RxJava Observables.
 */
package com.lanrerix.teacher.assistant.network

import com.lanrerix.teacher.assistant.model.entity.MessagesPanelLoad
import com.lanrerix.teacher.assistant.model.entity.SendUserMessageseEntity
import com.lanrerix.teacher.assistant.model.entity.SmsCodeBean
import com.lanrerix.teacher.assistant.model.entity.UserMessagesList
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Calls are cold. A request goes out only when the returned Observable is subscribed, and a fresh
 * request goes out on each new subscription.
 */
interface MessageApi {

    /**
     * 获取消息列表
     */
    @POST("message/UserMessage/getUserMessagesList/V1.5.0")
    fun getMessagesList(@Body body: RequestBody): Observable<UserMessagesList>

    /**
     * 更新消息状态
     */
    @POST("message/UserMessage/updateUserMessagesStatus/V1.5.0")
    fun updateMessagesStatus(@Body body: RequestBody): Observable<SmsCodeBean>

    /**
     * 获取未读消息总数
     */
    @POST("message/UserMessage/getUserUnreadMessagesTotal/V1.5.0")
    fun getUnreadMessagesTotal(@Body body: RequestBody): Observable<SmsCodeBean>

    /**
     * 消息->与单个用户间的聊天会话框
     */
    @POST("message/UserMessage/userMessagesPanelLoad/V1.5.0")
    fun loadMessagesPanel(@Body body: RequestBody): Observable<MessagesPanelLoad>

    /**
     * 发送新消息
     */
    @POST("message/UserMessage/sendUserMessages/V1.5.0")
    fun sendMessages(@Body body: RequestBody): Observable<SendUserMessageseEntity>



}
