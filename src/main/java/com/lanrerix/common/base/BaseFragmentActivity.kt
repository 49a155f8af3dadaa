/*
 * A base activity that runs its setup hooks in a fixed order during onCreate and keeps a stack of
 * BaseMvpFragment screens in one container. Each fragment is added with its class simple name as
 * both tag and back-stack name, so switchToFragmentOrPop can return to an earlier instance by
 * popping to that name, or add a new instance if none exists. The top fragment comes from
 * getCurrentFragment, the last non-null fragment in the manager's list, and every add or pop is
 * paired with onHide and onShow calls. The activity can also register with EventBus for its
 * lifetime and pass activity results to one listener.
 */
package com.lanrerix.common.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.lanrerix.common.v1.eventbus.Event
import com.lanrerix.common.v1.eventbus.EventBusUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Activity基类，规范生命周期
 */
abstract class BaseFragmentActivity : FragmentActivity(), View.OnClickListener {

    /**
     * 当前Activity的上下文
     */
    var appContext: Context? = null
    /**
     * Set to this in onCreate; the fragment methods find the current fragment through it, so
     * before onCreate getCurrentFragment returns null.
     */
    var parentActivity: BaseFragmentActivity? = null

    /**
     * Invoked by onCreate in place of setContentView only when layoutId is null; the default
     * builds nothing.
     */
    open var ankoView: (() -> View?) = { null }

    /**
     * 获取FragmentManager
     */
    protected var fragmentMgr: FragmentManager? = null
    /**
     * Holds a single listener: each launchForResult replaces it, and onActivityResult passes every
     * result to it, whatever the request code.
     */
    var resultListener: ResultListener? = null

    abstract val layoutId: Int?

    interface ResultListener {
        fun onResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    @IdRes
    protected fun initDefaultFragmentContainer(): Int {
        return 0
    }

    @Synchronized
    fun switchToFragment(targetMvpFragment: Class<out BaseMvpFragment<BasePresenter<*, BaseModel<*>>>>) {
        switchToFragmentOrPop(targetMvpFragment, true)
    }

    /**
     * The current fragment is hidden before the pop or add, so the screen being left receives
     * onHide exactly once.
     */
    @Synchronized
    fun switchToFragmentOrPop(targetMvpFragment: Class<out BaseMvpFragment<BasePresenter<*, BaseModel<*>>>>, isAddToBack: Boolean) {
        val currentMvpFragment = getCurrentFragment(parentActivity)
        if (currentMvpFragment == null) { //当前没有fragment，直接添加即可
            try {
                showFragment(targetMvpFragment.newInstance(), isAddToBack)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // Classes are compared, so asking for the fragment already on top does nothing, even
            // if its back-stack entry differs.
            if (targetMvpFragment == currentMvpFragment.javaClass) { //当前已经在展示目标fragment，不用再处理
                return
            }
            if (currentMvpFragment.isShowing) {
                fragmentMgr!!.beginTransaction().hide(currentMvpFragment).commitAllowingStateLoss()
                currentMvpFragment.onHide()
            }
            // With flags 0, every entry above the one with this name is popped and that entry
            // stays. For stack A, B, C and target B, only C is removed and B is on top. The call
            // returns false when no entry has this name.
            val isPopped = fragmentMgr!!.popBackStackImmediate(targetMvpFragment.simpleName, 0)
            if (!isPopped) { //回退栈之前没有这个fragment，直接添加即可
                try {
                    showFragment(targetMvpFragment.newInstance(), isAddToBack)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // After a successful pop, the target is the last fragment, so it receives onShow.
                getCurrentFragment(parentActivity)!!.onShow()
            }

        }
    }

    private fun addFragmentInternal(fragment: BaseMvpFragment<BasePresenter<*, BaseModel<*>>>, isAddToBack: Boolean, isShowAnim: Boolean) {
        val fragmentTransaction = fragmentMgr!!.beginTransaction()
        val name = fragment.javaClass.simpleName
        // The fragment shown so far is hidden in the same transaction, so popping this entry shows it again.
        getCurrentFragment(parentActivity)?.let { fragmentTransaction.hide(it) }
        // The simple name is used as the tag here and as the back-stack name below, which is what
        // the named pop in switchToFragmentOrPop looks up.
        fragmentTransaction.add(initDefaultFragmentContainer(), fragment, name)
        if (isAddToBack) fragmentTransaction.addToBackStack(name)
        fragmentTransaction.commitAllowingStateLoss()
        // Running the transaction now attaches the fragment before onShow is called, and later
        // getCurrentFragment calls see it.
        fragmentMgr!!.executePendingTransactions()
        fragment.onShow()
    }

    fun launchForResult(requestCode: Int, intent: Intent, listener: ResultListener) {
        startActivityForResult(intent, requestCode)
        resultListener = listener
    }

    @JvmOverloads
    fun showFragment(mvpFragment: BaseMvpFragment<BasePresenter<*, BaseModel<*>>>, isAddToBack: Boolean = true, isShowAnim: Boolean = true) {
        val currentFragment = getCurrentFragment(parentActivity)
        if (currentFragment == null) {
            addFragmentInternal(mvpFragment, isAddToBack, isShowAnim)
        } else {
            if (currentFragment.isShowing) {
                currentFragment.onHide()
            }

            try {
                addFragmentInternal(mvpFragment, isAddToBack, isShowAnim)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultListener != null) {
            resultListener!!.onResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {
        processClick(v!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The orientation is fixed to portrait before any layout is set.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        initStatusBar()

        if (layoutId != null) setContentView(layoutId!!)
        else ankoView()

        // These fields are set before the init hooks, so subclasses can use fragmentMgr and the
        // fragment methods inside initData, initView and initListener.
        appContext = this
        parentActivity = this
        fragmentMgr = supportFragmentManager
        initData()
        initView()
        initListener()

        // Unregistration in onDestroy checks useEventBus again, so the method must return the same
        // value both times.
        if (useEventBus()) {
            EventBusUtils.register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) {
            EventBusUtils.unregister(this)
        }
    }

    /**
     * Events are delivered on the main thread, and null events are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusCome(event: Event<*>?) {
        if (event != null) {
            onReceiveEvent(event)
        }
    }

    /**
     * 读取回退栈，并回退
     */
    fun backFragment() {
        // With an empty back stack there is nothing to pop, so the activity itself is closed.
        if (fragmentMgr!!.backStackEntryCount > 0) {
            popBackFragments(1)
        } else {
            parentActivity!!.finish()
        }
    }

    fun popAllFragments() {
        popBackFragments(fragmentMgr!!.backStackEntryCount)
    }

    /**
     * 读取回退栈，并回退
     */
    fun popBackFragments(num: Int) {
        try {
            val curBackCount = fragmentMgr!!.backStackEntryCount
            var backCount = num
            // The count is capped at the stack size. With num 5 and 3 entries, 3 pops run; with
            // num 1, one pop runs.
            if (backCount > curBackCount)
                backCount = curBackCount
            for (i in 0 until backCount) {
                val currentFragment = getCurrentFragment(parentActivity)
                if (currentFragment != null) {
                    if (currentFragment.isShowing) {
                        currentFragment.onHide()
                    }
                    // A pop happens only when a current fragment exists, so a null top uses up an
                    // iteration without popping.
                    fragmentMgr!!.popBackStackImmediate()
                }
            }
            // onShow runs only when entries remain. After popping everything, the top may be a
            // fragment that was never placed on the back stack, and it gets no onShow.
            if (backCount < curBackCount) {
                getCurrentFragment(parentActivity)!!.onShow()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    open fun initStatusBar() {

    }

    open fun initData() {

    }

    open fun initView() {}

    open fun initListener() {

    }

    open fun processClick(v: View) {

    }

    open fun useEventBus(): Boolean {
        return false
    }

    open fun onReceiveEvent(event: Event<*>) {}

    companion object {
        @SuppressLint("RestrictedApi")
        fun getFragments(fragmentActivity: FragmentActivity): List<Fragment> {
            return fragmentActivity.supportFragmentManager.fragments
        }

        /**
         * 取得Activity中当前的fragment（最后一个非空的fragment）
         */
        fun getCurrentFragment(activity: FragmentActivity?): BaseMvpFragment<BasePresenter<*, BaseModel<*>>>? {
            if (activity == null) {
                return null
            }
            val fragments = activity.supportFragmentManager.fragments
            if (!fragments.isEmpty()) {
                var fragment: Fragment? = null
                // The list is scanned from the end, so the last non-null fragment wins, and a list
                // with only nulls yields null.
                for (i in fragments.indices.reversed()) {
                    fragment = fragments[i]
                    if (fragment != null) {
                        break
                    }
                }
                return fragment as BaseMvpFragment<BasePresenter<*, BaseModel<*>>>?
            } else {
                return null
            }
        }
    }
}
