/*
 * Provides a base fragment that turns lifecycle callbacks into a fixed setup order, drives an
 * immersive status bar, and optionally registers with EventBus and tracks RxJava subscriptions.
 * onCreate stores the activity and calls processArguments, onCreateView inflates the layout from
 * initLayout, and onActivityCreated sets mContext and then runs initView, initData and
 * initListener in that order. Lifecycle and visibility callbacks are forwarded to the
 * SimpleImmersionProxy, which decides when initImmersionBar runs. Subscriptions are cleared in
 * onDestroyView, and EventBus is unregistered in onDestroy.
 */
package com.lanrerix.common.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.lanrerix.common.v1.eventbus.Event
import com.lanrerix.common.v1.eventbus.EventBusUtils
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseSimpleFragment : Fragment(), View.OnClickListener, SimpleImmersionOwner {

    /**
     * Fragment当前是否处于显示状态
     */
    var isShowing = false
        protected set


    protected lateinit var mContext: Context
    protected var mActivity: Activity? = null
    protected var rootView: View? = null
    private val mSimpleImmersionProxy = SimpleImmersionProxy(this)

    /**
     * 如果使用RxJava，则实现CompositeDisposable
     */
    val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    override fun initImmersionBar() {
        // Applies the immersion settings: the status bar is made transparent, and the call to init
        // puts that setting into effect.
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            init()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mContext is lateinit and is set only here, so reading it earlier (for example in
        // processArguments or initLayout) throws.
        mContext = context!!
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState)
        initView()
        initData()
        initListener()
        if (useEventBus()) {
            EventBusUtils.register(this)
        }
    }

    /**
     * 子类覆盖该方法让界面拥有点击事件
     */
    open fun processClick(view: View) {}

    override fun onClick(view: View?) {
        // Clicks reach processClick only for views that a subclass has given this fragment as
        // their listener, typically in initListener.
        processClick(view!!)
    }




    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mSimpleImmersionProxy.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
        processArguments()
    }


    /**
     * 子类覆盖改方法解析参数列表
     */
    open fun processArguments() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager.
        rootView = inflater.inflate(initLayout(), container, false)
        //避免childFragment 被touch穿透
        rootView!!.isClickable = true
        super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    /**
     * 初始化布局，必须实现
     *
     * @return 布局资源id
     */
    @LayoutRes
    protected abstract fun initLayout(): Int

    /**
     * 初始化View之后调用
     */
    open fun initView() {}

    /**
     * 初始化listener，具体可以实现[.onClick]
     */
    open fun initListener() {}

    /**
     * 在initView之后、initListener之前调用，此时mContext等重要的变量已初始化
     */
    open fun initData() {}

    override fun onDestroy() {
        // This check mirrors the registration in onActivityCreated, so useEventBus should return
        // the same value for the whole life of the fragment.
        if (useEventBus()) {
            EventBusUtils.unregister(this)
        }
        super.onDestroy()
        mSimpleImmersionProxy.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the current subscriptions but keeps the container usable, so a recreated
        // view can add new ones.
        compositeDisposable.clear()
    }

    /**
     * Fragment获取EventBus消息后对应的处理
     *
     * @param event 消息的载体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusCome(event: Event<*>?) {
        // Null events are dropped. Only non-null events reach onReceiveEvent, on the main thread.
        event?.let {
            onReceiveEvent(it)
        }
    }

    /**
     * 是否注册EventBus，默认不注册
     */
    protected open fun useEventBus(): Boolean {
        return false
    }

    /**
     * Fragment获取EventBus消息后对应的实现
     *
     * @param event 消息的载体
     */
    protected open fun onReceiveEvent(event: Event<*>) {}

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mSimpleImmersionProxy.onHiddenChanged(hidden)
    }

    /**
     * 是否可以实现沉浸式，当为true的时候才可以执行initImmersionBar方法
     * Immersion bar enabled boolean.
     *
     * @return the boolean
     */

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser)
    }

    fun onFragmentShow() {
        // isShowing is not updated by any lifecycle callback. Only these two methods change it, so
        // the host must call them.
        isShowing = true
    }

    fun onFragmentHide() {
        isShowing = false
    }
}
