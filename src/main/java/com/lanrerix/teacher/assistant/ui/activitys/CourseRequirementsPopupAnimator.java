package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.b.b;
import com.lxj.xpopup.b.f_2;
import com.lxj.xpopup.enums.PopupAnimation;

class CourseRequirementsPopupAnimator extends b {
    f_2 topPopup;
    f_2 bottomPopup;

    final CourseRequirementsActivity activity;

    CourseRequirementsPopupAnimator(CourseRequirementsActivity activity) {
        this.activity = activity;
    }

    /**
     * Creates both fields from a_4; b() and a() must not run before this, since until then the
     * fields are null.
     */
    @Override
    public void d() {
        bottomPopup = new f_2(a_4, PopupAnimation.TranslateAlphaFromBottom);
        topPopup = new f_2(a_4, PopupAnimation.TranslateAlphaFromTop);
    }

    @Override
    public void b() {
        bottomPopup.b();
    }

    @Override
    public void a() {
        topPopup.a();
    }
}
