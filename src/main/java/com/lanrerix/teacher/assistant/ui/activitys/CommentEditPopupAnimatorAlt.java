package com.lanrerix.teacher.assistant.ui.activitys;

import com.lxj.xpopup.b.b;
import com.lxj.xpopup.b.f_2;
import com.lxj.xpopup.enums.PopupAnimation;

// 弹窗动画
class CommentEditPopupAnimatorAlt extends b {

    f_2 topPopup;
    f_2 bottomPopup;
    final CommentEditActivity activity;

    CommentEditPopupAnimatorAlt(CommentEditActivity activity2) {
        this.activity = activity2;
    }

    /**
     * Both fields are created here from a_4; b() and a() depend on this running first, else the
     * fields are still null.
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
