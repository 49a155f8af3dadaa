// Stand-in for JPush (cn.jpush.android.api, not served here): only the members this app calls.
// No push service: init only marks the SDK started; the registration id is generated once per
// install and kept in SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REG_ID = "registration_id";

    /**
     * Ignored in this stub; JPush turns its debug logging on or off.
     */
    public static void setDebugMode(boolean enable) {
    }

    public static void init(Context context) {
        getRegistrationID(context);
    }

    /**
     * Does nothing in this stub, unlike JPush, which sets up its crash reporting.
     */
    public static void initCrashHandler(Context context) {
    }

    /** A 19-character hex id, stable for this install. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REG_ID, null);
        if (id == null) {
            Random random = new Random();
            StringBuilder sb = new StringBuilder();
            while (sb.length() < 19) sb.append(Integer.toHexString(random.nextInt(16)));
            id = sb.toString();
            sp.edit().putString(KEY_REG_ID, id).apply();
        }
        return id;
    }
}
