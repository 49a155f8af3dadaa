/*
 * Keeps at most one loading dialog in a shared field. showLoading builds and shows it once,
 * dismissLoading hides and clears it, and isLoadingShowing reads it. createLoadingDialog only
 * builds a non-cancelable dialog with a spinning image and a message, and returns it without
 * storing it. Exceptions thrown while showing or dismissing are swallowed.
 */
package com.lanrerix.common.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanrerix.common.R

//1、开始创建动画
object LoadingDialog {
    /**
     * Null until showLoading stores a dialog; dismissLoading resets it to null even when
     * dismissing fails.
     */
    private var loadingDialog: Dialog? = null

    fun createLoadingDialog(context: Context?, msg: String = "加载中..."): Dialog {
        val layoutInflater = LayoutInflater.from(context)
        //1、获取加载的view界面
        val view = layoutInflater.inflate(R.layout.dialog_loading, null)
        //1、开始配置加载和提示
        val layout = view.findViewById<LinearLayout>(R.id.dialog_layout)
        val tip = view.findViewById<TextView>(R.id.textview_loading)
        tip.text = msg
        //1、开始设置动画
        val imageView = view.findViewById<ImageView>(R.id.imageview_loading)
        val animation = AnimationUtils.loadAnimation(context, R.anim.animation_loading)
        imageView.startAnimation(animation)
        //1、创建loadingdiaog
        val loadingDialog = Dialog(context!!, R.style.DialogTheme)
        // Back presses cannot close it; only dismissLoading does.
        loadingDialog.setCancelable(false)
        loadingDialog.setContentView(
            layout,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        return loadingDialog
    }

    //1、隐藏加载动画
    fun dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        } catch (ex: Exception) {
        } finally {
            loadingDialog = null
        }
    }

    //1、检查加载动画是否显示
    fun isLoadingShowing(): Boolean {
        return loadingDialog != null && loadingDialog!!.isShowing
    }

    //捕捉异常
    //1、显示加载动画
    fun showLoading(context: Context?, msg: String = "加载中...") {
        try {
            //1、如果加载动画为空
            if (loadingDialog == null) {
                //1、构建加载界面
                loadingDialog = createLoadingDialog(context, msg)
                //1、判断页面打开和销毁
                if (context is Activity) {
                    // Showing on a finishing or destroyed activity would fail, so the dialog is
                    // shown only while the activity is alive.
                    if (!context.isFinishing && !context.isDestroyed) { //是否能显示此动画
                        loadingDialog?.show();
                    } else {
                        loadingDialog?.dismiss();
                        // Not kept, so a later call builds a dialog on a live activity.
                        loadingDialog = null
                    }
                } else {
                    loadingDialog?.show();
                }
            } else if (!loadingDialog!!.isShowing) {
                // A reused dialog keeps the message it was built with, and msg is ignored on this
                // path.
                loadingDialog?.show();
            }
        } catch (ex: Exception) {
        }
    }
}
