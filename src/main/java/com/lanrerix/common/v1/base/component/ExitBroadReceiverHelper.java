/*
 * Sends and listens for one in-process broadcast action through LocalBroadcastManager.
 * sendExitBroadcast posts it with a code extra. Each screen calls register in onCreate and
 * unregister in onDestroy with the same receiver object.
 */
package com.lanrerix.common.v1.base.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrerix.common.BaseApp;

/**
 * The "login expired" broadcast: every open screen that registered a receiver closes.
 */
public final class ExitBroadReceiverHelper {
    public static final String ACTION_EXIT = "com.lanrerix.common.action.EXIT";
    public static final String EXTRA_CODE = "code";

    private ExitBroadReceiverHelper() {
    }

    public static void sendExitBroadcast(String code) {
        Intent intent = new Intent(ACTION_EXIT).putExtra(EXTRA_CODE, code);
        // Sent through the application context, so it can be called from anywhere without a
        // screen.
        LocalBroadcastManager.getInstance(BaseApp.mAppContext).sendBroadcast(intent);
    }

    public static void register(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_EXIT));
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        // Removes the receiver from every filter it was registered with.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
