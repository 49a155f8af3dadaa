// Stand-in for XPopup (com.lxj.xpopup, not served here): only the members this app calls.
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onCreated();
}
