package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAlphaAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

class CourseRequirementsPopupAnimator extends PopupAnimator {
    TranslateAlphaAnimator topPopup;
    TranslateAlphaAnimator bottomPopup;

    final CourseRequirementsActivity activity;

    CourseRequirementsPopupAnimator(CourseRequirementsActivity activity) {
        this.activity = activity;
    }

    /**
     * Creates both fields from targetView; animateShow() and animateDismiss() must not run before
     * this, since until then the fields are null.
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
