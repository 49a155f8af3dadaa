// Stand-in for XPopup (com.lxj.xpopup, not served here): only the members this app calls.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * A full-screen view with a dimmed shadow, shown in its own Dialog; subclasses put the content in
 * getPopupContentView(). Lifecycle: onCreate (once, at the first show), onShow (after the show
 * animation), beforeDismiss, onDismiss (after the dismiss animation, dialog gone).
 */
public abstract class BasePopupView extends FrameLayout {
    private enum Status { DISMISS, SHOWING, SHOW, DISMISSING }

    public PopupInfo popupInfo = new PopupInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Status status = Status.DISMISS;
    private boolean created;
    private Dialog dialog;
    private PopupAnimator contentAnimator;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        // In this stub any click that reaches this view dismisses, including taps on content that
        // is not clickable; XPopup dismisses only for touches outside the content's bounds.
        setOnClickListener(v -> {
            if (popupInfo.isDismissOnTouchOutside == null || popupInfo.isDismissOnTouchOutside) dismiss();
        });
    }

    /** Layout resource of the subclass's own content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Inflates the content into the popup; called once before onCreate(). */
    protected void initPopupContent() {
    }

    /** The view the animators move; by default the first child. */
    public View getPopupContentView() {
        return getChildAt(0);
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void beforeDismiss() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (status != Status.DISMISS) return this;
        status = Status.SHOWING;
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
            if (callback != null) callback.onCreated();
        }
        if (dialog == null) dialog = createDialog();
        dialog.show();
        contentAnimator = popupInfo.customAnimator;
        if (contentAnimator != null) {
            if (contentAnimator.targetView == null) contentAnimator.targetView = getPopupContentView();
            contentAnimator.initAnimator();
            handler.post(() -> {
                if (status == Status.SHOWING) contentAnimator.animateShow();
            });
        }
        handler.postDelayed(this::doAfterShow, animationDuration());
        return this;
    }

    public void dismiss() {
        if (status == Status.DISMISS || status == Status.DISMISSING) return;
        status = Status.DISMISSING;
        beforeDismiss();
        if (contentAnimator != null) contentAnimator.animateDismiss();
        handler.postDelayed(this::doAfterDismiss, animationDuration());
    }

    private void doAfterShow() {
        if (status != Status.SHOWING) return;
        status = Status.SHOW;
        onShow();
    }

    private void doAfterDismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        status = Status.DISMISS;
        onDismiss();
    }

    private int animationDuration() {
        // Without a custom animator this stub shows and hides at once, while XPopup falls back to
        // a default animator for the kind of popup.
        return contentAnimator != null ? contentAnimator.getDuration() : 0;
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        d.setCancelable(false);
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        d.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        });
        return d;
    }
}
