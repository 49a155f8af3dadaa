/*
 * Reports the current audio output as a small code from AudioManager. A wired headset is checked
 * first, so it wins when both kinds are connected.
 */
package com.lanrerix.common.util;

import android.content.Context;
import android.media.AudioManager;

import com.lanrerix.common.BaseApp;

public final class HeadsetUtils {

    private HeadsetUtils() {
    }

    /**
     * -1 no headset, 1 a wired headset, 2 a Bluetooth one.
     */
    @SuppressWarnings("deprecation")
    public static int getHeadsetState() {
        AudioManager am = (AudioManager) BaseApp.mAppContext.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return -1;
        }
        if (am.isWiredHeadsetOn()) {
            return 1;
        }
        // Only Bluetooth A2DP counts here. Both AudioManager calls are deprecated, which is why
        // the warning is suppressed.
        return am.isBluetoothA2dpOn() ? 2 : -1;
    }
}
