/*
 * A dialog whose only content is a LoadingView. Each constructor resolves the message and passes
 * it, with a layout type, to initView. initView builds the view, turns off cancelling by touching
 * outside, and applies the window dimming settings. show and dismiss change the view's visibility
 * before calling the base class, which starts or stops its animation.
 */
package com.lanrerix.common.v1.widget.loadView;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanrerix.common.R;

/**
 * 加载弹窗
 */

public class LoadingDialog extends Dialog implements LoadView {
    private LoadingView loadingView;
    private float dimAmount = 0F;
    /**
     * Static so the constructors can pass it to super, which must run before any instance field
     * can be read.
     */
    private static int theme = R.style.DialogStyle;

    public LoadingDialog(Context context) {
        super(context, theme);
        initView(context, null, 0);
    }

    public LoadingDialog(Context context, int type) {
        super(context, theme);
        initView(context, null, type);
    }

    public LoadingDialog(Context context, String message, int type) {
        super(context, theme);
        initView(context, message, type);
    }

    /**
     * The message here is a string resource id; if the lookup fails, msg stays null and initView
     * builds the view without a message.
     */
    public LoadingDialog(Context context, int message, int type) {
        super(context, theme);
        String msg = null;
        try {
            msg = getContext().getResources().getString(message);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        initView(context, msg, type);
    }

    public void initView(Context context, String message, int type) {
        // isEmpty is true for both null and "", so either one selects the LoadingView constructor
        // without a message.
        if (TextUtils.isEmpty(message)) {
            loadingView = new LoadingView(context, type);
        } else {
            loadingView = new LoadingView(context, message, type);
        }
        loadingView.setGravity(Gravity.CENTER);

        setContentView(loadingView);
        //设置点击周边不触发返回事件
        setCanceledOnTouchOutside(false);
        //设置Dialog透明度
        Window dialogWindow = getWindow();
        // dimAmount is 0, so although FLAG_DIM_BEHIND is added below, the content behind the
        // dialog is dimmed at zero strength.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = dimAmount;
        dialogWindow.setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setDrawable(int drawable) {
        if(loadingView != null) {
            loadingView.setDrawable(drawable);
        }
    }

    public void setMessage(int message) {
        if(loadingView != null) {
            loadingView.setMessage(message);
        }
    }

    public void setMessage(String message) {
        if(loadingView != null) {
            loadingView.setMessage(message);
        }
    }

    @Override
    public void dismiss() {
        if(loadingView != null) {
            // INVISIBLE goes through LoadingView.setVisibility, which stops the frame animation
            // before the window is removed.
            loadingView.setVisibility(View.INVISIBLE);
        }

        super.dismiss();
    }

    @Override
    public void hide() {
        // Hiding is treated as dismissing, so the window is removed rather than kept for a later
        // show.
        dismiss();
    }

    @Override
    public void show() {
        if(loadingView != null) {
            // Making the view VISIBLE before super.show restarts its animation, which an earlier
            // dismiss stopped.
            loadingView.setVisibility(View.VISIBLE);
        }
        
        super.show();
    }
}
