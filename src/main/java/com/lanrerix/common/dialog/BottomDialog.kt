/*
 * Fluent wrapper around an Android Dialog themed with DialogTheme. create inflates the layout.
 * configure, cancelable, fullHeight, fullWidth and setGravity then change the dialog or its window
 * and return the same instance, so calls can be chained before show.
 */
package com.lanrerix.common.dialog

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import com.lanrerix.common.R

/**
 * The private constructor forces every instance through create, so each one already has its
 * content view set.
 */
open class BottomDialog private constructor(context: Context) : Dialog(context, R.style.DialogTheme) {
    companion object {
        /**
         * 创建一个对话框
         */
        @JvmStatic
        fun create(context: Context, layoutRes: Int): BottomDialog {
            return BottomDialog(context).apply { setContentView(layoutRes) }
        }
    }

    /**
     * 设置对话框参数
     */
    fun configure(listener: (BottomDialog) -> Unit): BottomDialog {
        listener(this)
        return this
    }

    /**
     * 设置点击对话框空白处是否可以取消，默认可以
     */
    fun cancelable(cancelable: Boolean): BottomDialog {
        setCancelable(cancelable)
        return this
    }

    /**
     * 设置对话框全屏高度
     */
    fun fullHeight(): BottomDialog {
        // The height comes from the default display's pixel metrics, for example 1920 on a
        // 1080x1920 screen. window!! throws if the dialog has no window.
        val params = window!!.attributes
        val displayMetrics = DisplayMetrics()
        window!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        params.height = displayMetrics.heightPixels
        return this
    }

    /**
     * 设置对话框全屏宽度
     */
    fun fullWidth(): BottomDialog {
        val params = window!!.attributes
        val displayMetrics = DisplayMetrics()
        window!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        params.width = displayMetrics.widthPixels
        return this
    }

    /**
     * 设置对话框的Gravity
     */
    fun setGravity(gravity: Int): BottomDialog {
        // Only Gravity.BOTTOM changes anything, and it also applies the bottom animation style.
        // Any other value leaves the window untouched.
        when (gravity) {
            Gravity.BOTTOM -> {
                window?.setGravity(Gravity.BOTTOM)
                window?.setWindowAnimations(R.style.DialogBottomAnim)
            }
        }
        return this
    }
}
