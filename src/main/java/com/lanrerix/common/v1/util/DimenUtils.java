/*
 * dp2px scales by the app context's screen density and rounds, so 1.5 dp at density 2 gives 3 px;
 * toInt rounds halves up.
 */
package com.lanrerix.common.v1.util;

import com.lanrerix.common.BaseApp;

/**
 * Sizes: dp to pixels, and pixel sizes as whole numbers.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * BaseApp.mAppContext.getResources().getDisplayMetrics().density);
    }

    public static int toInt(float px) {
        return Math.round(px);
    }
}
