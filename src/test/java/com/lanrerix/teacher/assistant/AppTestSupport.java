/*
 * Serves as the base for Robolectric tests that run with a paused main looper. It starts one
 * StubServer per test class, passes that server's URL to the app through the "api.base" system
 * property, and drops the app's shared HTTP client before each test. Because the looper is paused,
 * anything the app posts to the main thread runs only when waitUntil or idle advance it. The other
 * helpers log in through the server the way the app does, search the view tree, and fake gestures
 * that Robolectric cannot animate.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrerix.teacher.assistant.cache.SessionStore;
import com.lanrerix.teacher.assistant.cache.UserSession;
import com.lanrerix.common.BaseApp;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** The stand-in server for each test class, the app pointed at it, and waiting for the app's work. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc12345";
    public static final String VISITOR_PHONE = "13800000002";
    public static final String VISITOR_PASSWORD = "guest1234";

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port, and baseUrl then reports the port it actually
        // got.
        server = StubServer.start(0);
        System.setProperty("api.base", server.baseUrl());
    }

    /** The app's one HTTP client outlives each test's application and would send the last test's token. */
    @org.junit.Before
    public void newHttpClient() throws Exception {
        // The field is private and static, so reflection reaches it. Setting it to null on the
        // class (no instance) discards the client that an earlier test built.
        java.lang.reflect.Field client = com.lanrerix.common.http.HttpClientProvider.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("api.base");
    }

    /** Runs the given steps with the app pointed at a closed port, so each request fails on the network. */
    public static void withServerUnreachable(Runnable steps) {
        // Nothing listens on port 1 of the loopback address, so every connection attempt fails
        // straight away.
        System.setProperty("api.base", "http://127.0.0.1:1");
        // AppConfig reads the property only in init, so it must run again after each change. The
        // finally block restores the real server even when the steps throw.
        com.lanrerix.common.core.config.AppConfig.init();
        try {
            steps.run();
        } finally {
            System.setProperty("api.base", server.baseUrl());
            com.lanrerix.common.core.config.AppConfig.init();
        }
    }

    /** Runs the main thread (and its timers) until the condition holds, at most 20 s of real time. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time rather than the looper's clock, because network
        // replies arrive on real threads in real time.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before any idling, so a condition that already holds
            // returns at once. Otherwise the test fails once 20 s have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the looper's clock by 50 ms and runs everything that falls due.
            // The short sleep then gives background threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main thread's clock run on by the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        // A one-element array carries the intent out of the lambda. getNextStartedActivity removes
        // the intent it returns, so the value from the successful call has to be kept.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static String text(View parent, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first view of this type in the tree under root (root included), depth first; null if there is none. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a pull-to-refresh gesture does: the spinner shows and the listener runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener sits in a private field. Calling it directly stands in for the animation
        // that would normally call it, and it fails with a NullPointerException if no listener was
        // set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The microphone, camera and storage permissions a call or classroom asks for. */
    static void grantCallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A JSON call straight to the server (another user or device); returns the answer's text. */
    public static String post(String path, String json) throws Exception {
        // A fresh OkHttpClient is used, so none of the app's session or headers go with the call.
        // The response is closed by the try block after its body is read.
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + "/" + path)
                .post(okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json"))).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** A password login at the server from the given device; returns the answer's text. */
    public static String passwordLogin(String phone, String password, String device) throws Exception {
        // The arguments are pasted into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        String body = "{\"phone\":\"" + phone + "\",\"userPassWord\":\"" + password + "\",\"pushId\":\"\",\"loginType\":2,"
                + "\"lastLoginEquipment\":\"" + device + "\",\"userType\":\"AssistantTeacher\",\"systemType\":\"ANDROID\"}";
        return post("user/userLoginService/loginWithPassWord/V1.4.0", body);
    }

    /** Logs in through the server as the app does and stores the session the way LoginActivity does. */
    public static void loggedIn(String phone, String password) throws Exception {
        // The device id comes from DeviceUtils, so the server records the same device the app
        // itself would report.
        com.lanrerix.teacher.assistant.model.entity.LoginEntity login =
                new com.squareup.moshi.Moshi.Builder().build().adapter(com.lanrerix.teacher.assistant.model.entity.LoginEntity.class)
                        .fromJson(passwordLogin(phone, password, com.blankj.utilcode.util.DeviceUtils.getAndroidID()));
        // The user list, the token and the server time as the token's refresh time are stored in
        // that order. The first-run flag is then cleared both in BaseApp.spUtils and in
        // SessionStore.
        UserSession.saveUserInfo(login.getData().getUserList());
        SessionStore.setToken(login.getData().getToken());
        SessionStore.setTokenRefreshTime(login.getData().getServerTime());
        BaseApp.spUtils.put("firstRun", false);
        SessionStore.setFirstRun(false);
    }
}
