/*
 * Measures the soft keyboard's height using an invisible popup that is zero pixels wide and full
 * height, which the window resizes when the keyboard opens. Each global layout of its view reads
 * the visible display frame and keeps the largest bottom edge seen so far. It then reports how far
 * the current bottom sits above that edge. Callers set a listener with withListener and then call
 * show.
 */
package com.lanrerix.common.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

class KeyboardHeightPopup(val mActivity: Activity):PopupWindow(mActivity),ViewTreeObserver.OnGlobalLayoutListener {
    interface OnKeyboardHeightListener {
        fun onKeyboardHeightChanged(height: Int)
    }

    var listener: OnKeyboardHeightListener? = null
    /**
     * Largest visible-frame bottom seen so far, used as the keyboard-closed baseline; it only
     * grows.
     */
    var maxBottom = 0
    var anchorView: View? = null

    init {
        anchorView = View(mActivity)
        contentView = anchorView
        anchorView?.viewTreeObserver?.addOnGlobalLayoutListener(this)

        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT

        // Adjust-resize makes the popup's visible frame shrink when the keyboard opens, which
        // triggers onGlobalLayout.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
    }

    fun show(): KeyboardHeightPopup {
        if (!isShowing) {
            val window = mActivity.window
            val decorView = window.decorView
            // Posting waits until the decor view is attached, so the popup has a window to anchor
            // to.
            decorView.post { showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0) }
        }
        return this
    }

    fun withListener(listener: OnKeyboardHeightListener): KeyboardHeightPopup {
        this.listener = listener
        return this
    }

    override fun onGlobalLayout() {
        // 计算弹起高度
        val tempRect = Rect()
        anchorView?.getWindowVisibleDisplayFrame(tempRect)
        val bottom = tempRect.bottom
        if (bottom > maxBottom) {
            maxBottom = bottom
        }
        // With a maxBottom of 2000 and a current bottom of 1200, the reported height is 800; it is
        // 0 when the keyboard is closed.
        val keyboardHeight = maxBottom - tempRect.bottom
        if (listener != null) {
            listener?.onKeyboardHeightChanged(keyboardHeight)
        }
    }
}
