/*
 * Read-only profile screen. Every value is read from UserSession once in initView, so nothing
 * changes while the screen stays open, and no request is made. Back only finishes the activity.
 */
package com.lanrerix.teacher.assistant.ui.activitys

import android.widget.ImageView
import android.widget.TextView
import com.lanrerix.common.base.BaseSimpleActivity
import com.lanrerix.common.v1.imageloader.glide.GlideImageLoader
import com.lanrerix.teacher.assistant.R
import com.lanrerix.teacher.assistant.cache.UserSession

/**
 * 我的资料: what the app keeps of the logged-in teacher.
 */
class MyDataActivity : BaseSimpleActivity() {

    override fun initLayout(): Int? = R.layout.activity_my_data

    override fun initView() {
        // The photo is cropped to a circle, and teacherpic shows when it fails to load.
        GlideImageLoader.with(this).load(UserSession.getUserPhotoUrl()).circleCrop()
                .error(R.drawable.teacherpic).into(findViewById<ImageView>(R.id.iv_head))
        findViewById<TextView>(R.id.tv_name).text = UserSession.getAssistantTeacherName()
        findViewById<TextView>(R.id.tv_phone).text = UserSession.getUserPhone()
        // Gender is kept as a string code: "1" shows 男, "2" shows 女, and anything else, null
        // included, shows 未知.
        findViewById<TextView>(R.id.tv_gender).text = when (UserSession.getUserGender()) {
            "1" -> "男"
            "2" -> "女"
            else -> "未知"
        }
        findViewById<TextView>(R.id.tv_level).text = UserSession.getAssistantTeacherLevel()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
    }
}
