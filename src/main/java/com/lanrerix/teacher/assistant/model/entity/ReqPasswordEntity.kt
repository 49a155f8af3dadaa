/*
 * Holds a password login request that Moshi serializes through a generated adapter. When not
 * given, the device's Android ID, user type and system type are filled in.
 */
package com.lanrerix.teacher.assistant.model.entity

import com.blankj.utilcode.util.DeviceUtils

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReqPasswordEntity(
    val phone: String,
    val userPassWord: String,
    val pushId: String,
    val loginType: Int,
    val lastLoginEquipment: String = DeviceUtils.getAndroidID(),
    val userType: String = "AssistantTeacher",
    val systemType: String = "ANDROID"
)
