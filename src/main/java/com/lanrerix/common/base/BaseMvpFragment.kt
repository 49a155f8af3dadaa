/*
 * onShow and onHide only forward to the inherited onFragmentShow and onFragmentHide hooks.
 */
package com.lanrerix.common.base

/** A fragment of BaseFragmentActivity's stack, told when it is shown or hidden. */
abstract class BaseMvpFragment<P> : BaseSimpleFragment() {
    fun onShow() = onFragmentShow()

    fun onHide() = onFragmentHide()
}
