// Stand-in for XPopup (com.lxj.xpopup, not served here): only the members this app calls.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

/** Animates a popup's content view; the popup sets targetView before initAnimator(). */
public abstract class PopupAnimator {
    public View targetView;
    public PopupAnimation popupAnimation;

    public PopupAnimator() {
    }

    public PopupAnimator(View target, PopupAnimation popupAnimation) {
        this.targetView = target;
        this.popupAnimation = popupAnimation;
    }

    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();

    public int getDuration() {
        return XPopup.getAnimationDuration();
    }
}
