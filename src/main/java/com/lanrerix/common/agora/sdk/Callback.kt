/*
 * Reports an outcome: onSuccess with a T, or onFailure with a possibly null Throwable.
 */
package com.lanrerix.common.agora.sdk

interface Callback<T> {
    /**
     * 成功回调
     */
    fun onSuccess(res: T)

    /**
     * 异常回调
     */
    fun onFailure(throwable: Throwable?)
}
