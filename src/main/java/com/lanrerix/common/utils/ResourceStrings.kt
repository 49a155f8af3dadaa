/*
 * Looks up a string resource by ID through BaseApp's application context.
 */
package com.lanrerix.common.utils

import com.lanrerix.common.BaseApp

//1、资源字符串获取方法
object ResourceStrings {
    fun getStringById(id: Int): String {
        return BaseApp.mAppContext.resources.getString(id)
    }
}
