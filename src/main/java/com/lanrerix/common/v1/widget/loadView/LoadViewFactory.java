/*
 * Builds a LoadingDialog of the given type, bound to whichever activity AppActivityManager reports
 * on top at the moment create is called, so each call gets a new dialog for the current screen.
 */
package com.lanrerix.common.v1.widget.loadView;

import android.app.Activity;

import com.lanrerix.common.utils.AppActivityManager;

/**
 * Builds the loading dialog of the given type over the screen that is open now.
 */
public final class LoadViewFactory {

    private LoadViewFactory() {
    }

    public static LoadView create(int type) {
        Activity activity = AppActivityManager.Companion.getInstance().getTopActivity();
        return new LoadingDialog(activity, type);
    }
}
