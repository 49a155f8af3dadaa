/*
 * Builds a PreferenceProperty delegate. The key becomes the property's name, and fileName moves to
 * last place in the constructor call.
 */
package com.lanrerix.common.storage

import android.content.Context

/**
 * cache工具
 */
object PreferenceFactory {
    /**
     * 创建SharedPreferences属性委托
     * @param context 上下文
     * @param fileName 文件名
     * @param key key
     * @param default 默认值
     */
    fun <T : Any> create(
        context: Context,
        fileName: String,
        key: String,
        default: T
    ): PreferenceProperty<T> {
        return PreferenceProperty(context, key, default, fileName)
    }
}
