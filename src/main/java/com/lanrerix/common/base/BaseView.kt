/*
 * Lifecycle hooks for screens; only initLayout must be implemented, and returning null means no
 * layout resource.
 */
package com.lanrerix.common.base

import android.view.View

/**
 * 接口 BaseView
 */
interface BaseView {
    fun initArgs() {

    }

    fun initLayout(): Int?

    fun initPresenter() {

    }

    fun initData() {

    }

    fun initListener() {

    }

    fun initView() {

    }

    fun processClick(v: View) {

    }

}
