package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAlphaAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

// 弹窗动画
class CommentEditPopupAnimatorAlt extends PopupAnimator {

    TranslateAlphaAnimator topPopup;
    TranslateAlphaAnimator bottomPopup;
    final CommentEditActivity activity;

    CommentEditPopupAnimatorAlt(CommentEditActivity activity2) {
        this.activity = activity2;
    }

    /**
     * Both fields are created here from a_4; b() and a() depend on this running first, else the
     * fields are still null.
     */
    @Override
    public void initAnimator() {
        bottomPopup = new TranslateAlphaAnimator(targetView, PopupAnimation.TranslateAlphaFromBottom);
        topPopup = new TranslateAlphaAnimator(targetView, PopupAnimation.TranslateAlphaFromTop);
    }

    @Override
    public void animateShow() {
        bottomPopup.animateShow();
    }

    @Override
    public void animateDismiss() {
        topPopup.animateDismiss();
    }
}
