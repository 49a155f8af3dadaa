/*
 * Reads and writes the session values through one SharedPreferences file, opened again on each
 * call. Setters use apply(), so the write reaches disk in the background while later reads in the
 * same process already see the new value. Missing strings read as empty, and the first-run flag
 * reads as true until it is set.
 */
package com.lanrerix.teacher.assistant.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrerix.common.BaseApp;
import com.lanrerix.common.utils.Constants;

/**
 * The login token, the time it was last refreshed (server time, "yyyy-MM-dd HH:mm:ss") and the
 * first-run flag of the guide, kept in the "security" preferences where TokenInterceptor reads the
 * token.
 */
public final class SessionStore {
    private static final String KEY_FIRST_RUN = "first_run";

    private SessionStore() {
    }

    private static SharedPreferences prefs() {
        return BaseApp.mAppContext.getSharedPreferences(Constants.KEY_SECURITY, Context.MODE_PRIVATE);
    }

    public static boolean isFirstRun() {
        return prefs().getBoolean(KEY_FIRST_RUN, true);
    }

    public static void setFirstRun(boolean firstRun) {
        prefs().edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
    }

    public static String getToken() {
        return prefs().getString(Constants.KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        prefs().edit().putString(Constants.KEY_TOKEN, token).apply();
    }

    public static String getTokenRefreshTime() {
        return prefs().getString(Constants.KEY_REFRESH_TOKEN_TIME, "");
    }

    public static void setTokenRefreshTime(String time) {
        prefs().edit().putString(Constants.KEY_REFRESH_TOKEN_TIME, time).apply();
    }

    /** Forgets the token and its time; the guide stays seen. */
    public static void clear() {
        // Both removals go into one edit, so they are applied together.
        prefs().edit().remove(Constants.KEY_TOKEN).remove(Constants.KEY_REFRESH_TOKEN_TIME).apply();
    }
}
