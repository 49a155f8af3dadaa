package com.lanrerix.common.base

/**
 * 抽象类BasePresenter
 *
 * @param <V> 继承View，fragment或者activity
 * @param <M> 继承BaseModel
 */
abstract class BasePresenter<V, M : BaseModel<*>?>(var view: V?) {

    /**
     * m层，相当于mvp中的model
     */
    var model: M? = null

    /**
     * 获取tag
     */
    protected val tag: String = this::class.java.simpleName

    /**
     * This runs in the base constructor, before subclass fields are set, so createModel must not
     * read them.
     */
    init {
        //获取模型
        this.model = createModel()
    }


    /**
     * 创建model,用户自己创建
     */
    abstract fun createModel(): M?

    /**
     * 解除绑定
     */
    open fun detachView() {
        //解除view引用
        view = null
        //解除model层的rxjava的绑定
        model?.dispose()
    }
}
