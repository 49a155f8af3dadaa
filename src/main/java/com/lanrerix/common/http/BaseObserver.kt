/*
 * Base RxJava observer that routes onNext to onSuccess and turns errors into a message for
 * showError. onFinish runs after completion or after any error, so subclasses put cleanup there.
 */
package com.lanrerix.common.http

import com.lanrerix.common.utils.TraceLogger
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException

abstract class BaseObserver<T> : DisposableObserver<T>() {
    abstract fun onSuccess(t: T)

    abstract fun showError(errorMsg: String)

    open fun onFinish() {}

    override fun onComplete() {
        onFinish()
    }

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        if (e is HttpException) {
            val code = e.code()
            var msg = e.message
            TraceLogger.logInfo("code=$code")
            // For example, a 404 or 502 shows the server-error text and a 504 shows the
            // weak-network text. Other codes keep the exception's message.
            if (code == 404 || code == 502) {
                msg = "服务器异常，请稍后再试"
            } else if (code == 504) {
                msg = "网络不给力"
            }
            showError(msg!!)
        } else {
            // A non-HTTP error with a null message skips showError but still reaches onFinish.
            e.message?.let { showError(it) }
        }
        onFinish()
    }
}
