/*
 * Base activity without a presenter layer that runs a fixed startup sequence in onCreate:
 * arguments, layout or ankoView, status bar, extras, presenter, data, views, listeners, then
 * optional EventBus registration. Subclasses override the BaseView hooks, clicks are forwarded to
 * processClick, and EventBus events arrive on the main thread and reach onReceiveEvent only when
 * non-null.
 */
package com.lanrerix.common.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lanrerix.common.v1.eventbus.Event
import com.lanrerix.common.v1.eventbus.EventBusUtils
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 无MVP模式的Activity基类
 */
abstract class BaseSimpleActivity : AppCompatActivity(), View.OnClickListener, BaseView {
    open lateinit var mContext: Context
    open var ankoView: () -> View? = { null }
    val activityContext: Activity
        get() = this

    val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Assumes a non-null view; a null view throws before processClick runs.
     */
    override fun onClick(v: View?) = processClick(v!!)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the hooks below so they can already use mContext.
        mContext = this
        initArgs()
        // initLayout() is called twice, so it must return the same value both times.
        if (initLayout() != null) {
            setContentView(initLayout()!!)
        } else {
            // 无布局id时由ankoView自行构建界面
            ankoView()
        }
        initStatusBar()
        processExtra()
        initPresenter()
        initData()
        initView()
        initListener()
        //注册eventbus
        if (useEventBus()) {
            // Registered last, after the view is built, and unregistered in onDestroy only if
            // useEventBus still returns true.
            EventBusUtils.register(this)
        }
    }


    override fun onDestroy() {
        //反注册
        if (useEventBus()) {
            EventBusUtils.unregister(this)
        }
        super.onDestroy()
        // Clears rather than disposes, so subscriptions stop while the container stays usable.
        compositeDisposable.clear()
    }

    /**
     * 状态栏设置
     */
    open fun initStatusBar() {}

    /**
     * 读取启动参数
     */
    open fun processExtra() {}

    /**
     * 设置是否使用EventBus（不默认强制使用）
     */
    protected open fun useEventBus(): Boolean = false


    /**
     * 主线程接受EventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusCome(event: Event<*>?) {
        event?.apply {
            onReceiveEvent(this)
        }

    }

    /**
     * 接收EventBus消息
     */
    protected open fun onReceiveEvent(event: Event<*>) {}
}
