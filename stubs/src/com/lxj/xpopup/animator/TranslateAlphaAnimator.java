// Stand-in for XPopup (com.lxj.xpopup, not served here): only the members this app calls.
package com.lxj.xpopup.animator;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lxj.xpopup.enums.PopupAnimation;

/** Slides the target in from (and out to) one side by its own size while fading. */
public class TranslateAlphaAnimator extends PopupAnimator {
    private float startX, startY;
    private boolean initialized;

    public TranslateAlphaAnimator(View target, PopupAnimation popupAnimation) {
        super(target, popupAnimation);
    }

    @Override
    public void initAnimator() {
        computeStart();
        targetView.setAlpha(0f);
        targetView.setTranslationX(startX);
        targetView.setTranslationY(startY);
        initialized = true;
    }

    @Override
    public void animateShow() {
        if (!initialized) initAnimator();
        targetView.animate().translationX(0f).translationY(0f).alpha(1f)
                .setInterpolator(new DecelerateInterpolator()).setDuration(getDuration()).start();
    }

    @Override
    public void animateDismiss() {
        computeStart();
        targetView.animate().translationX(startX).translationY(startY).alpha(0f)
                .setInterpolator(new DecelerateInterpolator()).setDuration(getDuration()).start();
    }

    private void computeStart() {
        int w = targetView.getWidth() > 0 ? targetView.getWidth() : targetView.getMeasuredWidth();
        int h = targetView.getHeight() > 0 ? targetView.getHeight() : targetView.getMeasuredHeight();
        startX = 0f;
        startY = 0f;
        if (popupAnimation == null) return;
        switch (popupAnimation) {
            case TranslateAlphaFromLeft: startX = -w; break;
            case TranslateAlphaFromRight: startX = w; break;
            case TranslateAlphaFromTop: startY = -h; break;
            case TranslateAlphaFromBottom: startY = h; break;
        }
    }
}
