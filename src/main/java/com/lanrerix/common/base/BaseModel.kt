/*
 * Runs Rx observables for a wrapped model, subscribing on the io scheduler and delivering on the
 * Android main thread, and keeps every subscription in one lazily created composite so dispose()
 * cancels them together.
 */
package com.lanrerix.common.base

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

/**
 * 抽象类 BaseModel
 */
abstract class BaseModel<A>(protected var model: A) {

    private var compositeDisposable: CompositeDisposable? = null
    protected val tag: String = this::class.java.simpleName

    protected fun <T> subscribe(observable: Observable<T>, subscriber: DisposableObserver<T>) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable!!.add(
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber)
        )

    }

    /**
     * 取消订阅
     */
    fun dispose() {
        // Null until the first subscribe, so this does nothing before then; a disposed composite
        // disposes anything added to it later.
        compositeDisposable?.dispose()
    }

}
