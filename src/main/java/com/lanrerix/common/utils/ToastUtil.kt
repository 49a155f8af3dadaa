/*
 * Shows toasts through BaseApp's application context, so callers need no Activity; the resource
 * variant resolves the ID first.
 */
package com.lanrerix.common.utils

import android.widget.Toast
import com.lanrerix.common.BaseApp

//1、应用消息提示框
object ToastUtil {
    //1、根据资源ID显示提示框
    fun showToastRes(resId: Int, isLong: Boolean = false) {
        //1、获取提示框文本
        showToast(BaseApp.mAppContext.resources.getString(resId), isLong)
    }

    @JvmStatic
    fun show(msg: String) = showToast(msg)

    //1、显示提示框
    fun showToast(msg: String, isLong: Boolean = false) {
        val duration = if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        Toast.makeText(BaseApp.mAppContext, msg, duration).show()
    }
}
