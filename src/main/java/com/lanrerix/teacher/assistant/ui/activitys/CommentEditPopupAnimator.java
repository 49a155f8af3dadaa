package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAlphaAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

// 弹窗动画
class CommentEditPopupAnimator extends PopupAnimator {

    TranslateAlphaAnimator topPopup;
    TranslateAlphaAnimator bottomPopup;
    final CommentEditActivity activity;

    CommentEditPopupAnimator(CommentEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Both fields are built here from targetView; animateShow() and animateDismiss() need this to
     * have run first, or they hit null fields.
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
