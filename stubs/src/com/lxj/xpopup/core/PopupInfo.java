// Stand-in for XPopup (com.lxj.xpopup, not served here): only the members this app calls.
package com.lxj.xpopup.core;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.interfaces.XPopupCallback;

/** Options a Builder collects for one popup. */
public class PopupInfo {
    public Boolean isDismissOnTouchOutside = true;
    public PopupAnimator customAnimator;
    public XPopupCallback xPopupCallback;
}
